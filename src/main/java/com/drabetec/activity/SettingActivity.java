/*
 * Shows a settings screen inflated from a preference resource that is looked up by name through
 * MResource, and puts a header with a back button above it. initPreference finds each preference
 * by its resource key, fills the starting summaries from SharedPrefCfgInstance and the default
 * SharedPreferences, and makes this activity the change listener for five of them.
 * onPreferenceChange then rewrites the summary of whichever preference changed. After that,
 * onCreate fills two read-only rows: the native library version taken from InvokeSoLib and the
 * app's versionName.
 */
package com.drabetec.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.drabetec.instance.SharedPrefCfgInstance;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.OFVersionParam;
import com.drabetec.view.PreferenceHead;
import com.zalmevel.platform.util.MResource;

import java.io.UnsupportedEncodingException;
import java.util.Set;

/**
 * The activity is itself the change listener, so onPreferenceChange tells the preferences apart
 * only by comparing keys.
 */
public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener{
	
	/**
	 * These preference fields stay null until initPreference looks them up in the inflated
	 * hierarchy.
	 */
	ListPreference mBestPhCount;
	ListPreference mIsOpenTick;
	ListPreference mActionCount;
	ListPreference mDiffictltLevel;
	MultiSelectListPreference mActionOptions;
	SharedPreferences mPreferences;

	EditTextPreference mUrl;
	EditTextPreference mProjectId;
	private Preference mVersionInfo;
	private Preference mAppVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(MResource.getIdByName(this, "layout",
				"jy_activity_setting"));
		
		// Assigned before initPreference because initTypeFromSharedPreferences reads the stored
		// multi-select set through this field.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		PreferenceHead head=new PreferenceHead(this);
		head.setOnBackButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An order of -1 sorts the header ahead of the preferences added from the resource, so it
		// shows at the top of the list.
		head.setOrder(-1);
		getPreferenceScreen().addPreference(head); 
	    // initPreference assigns mVersionInfo and mAppVersion, so it has to run before their
	    // setSummary calls below.
	    initPreference(); 
	    // If the native library has no instance, the version row keeps the summary it was given in
	    // the resource.
	    if (null!=InvokeSoLib.getInstance()) {
			OFVersionParam versionParam=new OFVersionParam();
			InvokeSoLib.getInstance().getVersion(versionParam);
			String desc="";
			try {
				// The description bytes are decoded as GB2312; if that charset is not supported,
				// desc stays empty and only the number line is shown.
				desc=new String(versionParam.strDescription,"gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String versinfo= versionParam.iVersion1+"."
					+versionParam.iVersion2+
					"."+
					versionParam.iVersion3+"."
					+versionParam.iVersion4;
			mVersionInfo.setSummary(versinfo+"\n"+desc);
		}
	    
	    PackageInfo packInfo=null;
	    PackageManager pm = this.getPackageManager();
        try {
			// Flags of 0 ask only for basic package info, which is enough to read versionName.
			packInfo=pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        mAppVersion.setSummary(packInfo.versionName);
	}

	@SuppressLint("NewApi")
	private void initPreference() {
		// Each key string is resolved from its resource name and then found in the tree; the casts
		// rely on the resource declaring each key with the matching preference type.
		mUrl = (EditTextPreference) this.findPreference(this.getResources().getString(MResource.getIdByName(this, "string", "server_address_key")));

		mProjectId = (EditTextPreference) this.findPreference(this.getResources().getString(MResource.getIdByName(this, "string", "project_id_key")));

		mBestPhCount=(ListPreference) this.findPreference(this.getResources().getString(MResource.getIdByName(this, "string", "bestphoto_count_key")));
		mBestPhCount.setOnPreferenceChangeListener(this);
		mIsOpenTick = (ListPreference) this.findPreference(this.getResources().getString(MResource.getIdByName(this, "string", "is_open_tick_key")));
		mIsOpenTick.setOnPreferenceChangeListener(this);
		mVersionInfo=this.findPreference(this.getResources().getString(MResource.getIdByName(this, "string", "version_info_key")));
		mAppVersion=this.findPreference(this.getResources().getString(MResource.getIdByName(this, "string", "app_version_key")));
		
		mActionCount=(ListPreference) this.findPreference(this.getResources().getString(MResource.getIdByName(this, "string", "action_count_options_key")));
		// The starting summary is the stored action count from the shared config followed by a
		// fixed suffix.
		mActionCount.setSummary(SharedPrefCfgInstance.getInstance().getActionCount()+"\ufffd\ufffd");
		mDiffictltLevel=(ListPreference) this.findPreference(this.getResources().getString(MResource.getIdByName(this, "string", "difficulty_level_options_key")));
		int diffLevel=SharedPrefCfgInstance.getInstance().getDiffLevel();
		String sumString="";
		// Stored levels 0, 1 and 2 map to three fixed labels; any other value leaves the summary
		// empty.
		switch (diffLevel) {
		case 0:
			sumString="简单";
			break;
		case 1:
			sumString="普通";
			break;
		case 2:
			sumString="困难";
			break;
		default:
			break;
		}
		mDiffictltLevel.setSummary(sumString);
		mActionOptions=(MultiSelectListPreference)this.findPreference(this.getResources().getString(MResource.getIdByName(this, "string", "action_options_key")));
		// Must run after mActionOptions is assigned, because it reads that preference's entries
		// and values.
		initTypeFromSharedPreferences();
		
		// Listeners are registered only after the starting summaries are set, so the setup above
		// does not go through onPreferenceChange.
		mActionCount.setOnPreferenceChangeListener(this);
		mDiffictltLevel.setOnPreferenceChangeListener(this);
		mActionOptions.setOnPreferenceChangeListener(this);
		
	}
	

	@SuppressLint("NewApi")
	private void initTypeFromSharedPreferences() {
		SharedPreferences cPrefs=mPreferences;
		// The stored set is null if the preference has never been saved; in that case the resource
		// summary is left as it is.
		Set<String> ActionOptionsSet=cPrefs.getStringSet(this.getResources().getString(MResource.getIdByName(this, "string", "action_options_key")), null);
		if (ActionOptionsSet!=null) {
			String value=null;
			CharSequence[] options=mActionOptions.getEntries();
			// Each stored value is matched to its position in the entry values, and the label at
			// that position is appended with a trailing space. The labels follow the Set's
			// iteration order. An empty set leaves value null, which clears the summary.
			for(String item:ActionOptionsSet){
				int index=mActionOptions.findIndexOfValue(item);
				if (value==null) {
					value="";
				}
				value+=options[index]+" ";
			}
			mActionOptions.setSummary(value);
		}
	
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		if (preference.getKey().equals(this.getString(MResource.getIdByName(this, "string", "bestphoto_count_key")))) {
			ListPreference lp = (ListPreference)preference;
			CharSequence[] entries = lp.getEntries();
			preference.setSummary(entries[lp.findIndexOfValue((String)newValue)]);
		}

		if (preference.getKey().equals(
				this.getString(MResource.getIdByName(this, "string", "is_open_tick_key")))) {
			ListPreference lp =(ListPreference)preference;
			CharSequence[] entries = lp.getEntries();
			preference.setSummary(entries[lp.findIndexOfValue((String)newValue)]);
			
		}
		if (preference.getKey().equals(
				this.getString(MResource.getIdByName(this, "string", "action_count_options_key")))) {
			ListPreference lp =(ListPreference)preference;
			CharSequence[] entries = lp.getEntries();
			preference.setSummary(entries[lp.findIndexOfValue((String)newValue)]);
		}
		
		if (preference.getKey().equals(
				this.getString(MResource.getIdByName(this, "string", "difficulty_level_options_key")))) {
			ListPreference lp =(ListPreference)preference;
			CharSequence[] entries = lp.getEntries();
			preference.setSummary(entries[lp.findIndexOfValue((String)newValue)]);
		}
		
		if (preference.getKey().equals(
				this.getString(MResource.getIdByName(this, "string", "action_options_key")))) {
			@SuppressWarnings("unchecked")
			Set<String> set =(Set<String>)newValue;
			String value=getActionTypeSum(set);
			if(set.size()==0){
				Toast.makeText(getApplicationContext(), "不选默认为三个动作", Toast.LENGTH_SHORT).show();
			}
			((MultiSelectListPreference) preference).setValues(set);
			preference.setSummary(value);
		}
		
		return true;
	}
	/**
	 * Parses each value as an int and adds a fixed label for 1, 2 or 4, each label followed by a
	 * space. Other numbers are skipped, and a value that is not a number throws
	 * NumberFormatException. For example, {"1","4"} gives two labels in Set iteration order.
	 */
	private String getActionTypeSum(Set<String> set) {
		 String value="";
		for (String type : set) {
			switch (Integer.parseInt(type)) {
			case 1:
				value+="眨眼 ";
				break;
			case 2:
				value+="张嘴 ";
				break;
			case 4:
				value+="抬头 ";
				break;
			default:
				break;
			}
		}
		return value;
	}

}
