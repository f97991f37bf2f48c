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
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the saved seals (pictures in the seal folder SignState.signerName) or adds a new
 * one from the albums (PhotoAlbumForSealActivity, addseal): the new seal is kept in the seal
 * folder. Answers extra_file_uri, the seal's picture.
 */
public class SealManageActivity extends AppCompatActivity {
    private static final int REQUEST_NEW_SEAL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> seals = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (File file : FileCopier.listFiles(SignState.signerName)) {
            if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg")) {
                seals.add(file.getAbsolutePath());
                names.add(file.getName());
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button newSeal = new Button(this);
        newSeal.setText("新建印章");
        newSeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SealManageActivity.this, PhotoAlbumForSealActivity.class);
                intent.putExtra("addseal", true);
                startActivityForResult(intent, REQUEST_NEW_SEAL);
            }
        });
        root.addView(newSeal);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                answer(seals.get(position));
            }
        });
        root.addView(list);
        setContentView(root);
    }

    /** A new seal is copied into the seal folder and goes back to the caller. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_NEW_SEAL || resultCode != RESULT_OK || data == null) {
            return;
        }
        String picked = data.getStringExtra("extra_file_uri");
        if (picked == null) {
            return;
        }
        new File(SignState.signerName).mkdirs();
        String seal = SignState.signerName + "/" + System.currentTimeMillis() + ".png";
        answer(FileCopier.copy(picked, seal) ? seal : picked);
    }

    private void answer(String path) {
        Intent intent = new Intent();
        intent.putExtra("extra_file_uri", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
