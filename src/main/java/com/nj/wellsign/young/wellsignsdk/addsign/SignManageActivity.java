package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nj.wellsign.young.wellsignsdk.util.FileCopier;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Picks one of the saved signatures (the PNGs that AddSignActivity wrote to the signature
 * folder) or draws a new one. Answers as AddSignActivity does: extra_uuid (as given, else
 * a new one), extra_file_uri (the signature's PNG) and extra_date; back answers with the uuid only.
 */
public class SignManageActivity extends AppCompatActivity {
    private static final int REQUEST_NEW_SIGN = 1;
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra("extra_uuid");
        if (uuid == null) {
            // the countersign screen opens the list with no placeholder; the pad needs a uuid all the same
            uuid = UUID.randomUUID().toString();
        }

        final List<String> signatures = new ArrayList<>();
        for (File file : FileCopier.listFiles(SignState.signatureId)) {
            if (file.getName().endsWith(".png")) {
                signatures.add(file.getAbsolutePath());
            }
        }
        List<String> names = new ArrayList<>();
        for (String path : signatures) {
            names.add(new File(path).getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button newSign = new Button(this);
        newSign.setText("新建签名");
        newSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignManageActivity.this, AddSignActivity.class);
                intent.putExtra("extra_uuid", uuid);
                startActivityForResult(intent, REQUEST_NEW_SIGN);
            }
        });
        root.addView(newSign);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("extra_uuid", uuid);
                intent.putExtra("extra_file_uri", signatures.get(position));
                intent.putExtra("extra_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        root.addView(list);
        setContentView(root);
    }

    /**
     * A signature drawn here goes back to the caller as a listed one does: the pad's answer with its
     * PNG in the signature folder, beside which the countersign screen finds its stroke data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_SIGN) {
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("extra_date") != null) {
                data.putExtra("extra_file_uri", new File(SignState.signatureId, data.getStringExtra("extra_date") + ".png").getAbsolutePath());
            }
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", uuid);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
