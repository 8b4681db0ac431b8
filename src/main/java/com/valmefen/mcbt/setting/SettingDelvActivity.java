/*
 * Collects a delivery address from a form, saves it to a server, and returns the formatted address
 * to the activity that started it. onCreate wires the views and builds the save request with this
 * activity as its listener. onClick validates the form and posts it. onActivityResult takes a
 * country from the picker and updates the nation fields that the post uses. onListLoaded gets the
 * server reply and, unless the list is null or its first result code is "000", hands the address
 * back and closes.
 */
package com.valmefen.mcbt.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.setting.model.SettingDataSet;
import com.valmefen.mcbt.setting.network.SaveResultRequest;
import com.valmefen.mcbt.setting.network.SettingListRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingDelvActivity extends Activity implements View.OnClickListener, SettingListRequest.ListResultListener
{
	private ImageView backButton;
	
	private Button countyButton;
	private EditText nameInput;
	private EditText stateInput;
	private EditText cityInput;
	private EditText addressInput;
	private EditText postcodeInput;
	private EditText nationTelInput;
	private EditText telInput;
	private EditText noteInput;
	private Button saveButton;
	
	/**
	 * These defaults are what gets posted if the picker is never used; only the code and the dial
	 * code are sent, while the name is only shown on the button.
	 */
	private String nationName = "중국";
	private String nationCode = "CN";
	private String nationTelCode = "86";
	
	private Context context;
	private SaveResultRequest settingRequest;
	private AlertHelper dialogHelper;
	/**
	 * Stays null when the launching intent has no "memNo" extra, and is then put into the post
	 * data as null.
	 */
	private String memberNo = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_delv_input);
		
		context = this;
		
		// Passing this activity as the listener makes the save reply arrive in onListLoaded.
		settingRequest = new SaveResultRequest(context, this);
		dialogHelper = new AlertHelper(context);
		
		memberNo = getIntent().getStringExtra("memNo");
		
		backButton = (ImageView)findViewById(R.id.setting_delv_back_btn);
		
		countyButton = (Button)findViewById(R.id.delv_select_county_btn);
		nameInput = (EditText)findViewById(R.id.delv_select_name);
		stateInput = (EditText)findViewById(R.id.delv_select_state);
		cityInput = (EditText)findViewById(R.id.delv_select_city);
		addressInput = (EditText)findViewById(R.id.delv_select_address);
		postcodeInput = (EditText)findViewById(R.id.delv_select_postcode);
		nationTelInput = (EditText)findViewById(R.id.delv_select_nation_tel);
		telInput = (EditText)findViewById(R.id.delv_select_tel);
		noteInput = (EditText)findViewById(R.id.delv_select_note);
		saveButton = (Button)findViewById(R.id.delv_select_save);
		
		backButton.setOnClickListener(this);
		
		countyButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.setting_delv_back_btn:
				finish();
				// Called after finish so that the given animations play as this screen closes.
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				break;
			case R.id.delv_select_county_btn:
				Intent intent = new Intent(context, SettingCountryActivity.class);
				// onActivityResult switches on the result code, so this request code is not what
				// it matches.
				startActivityForResult(intent, 5555);
				break;
			case R.id.delv_select_save:
				// Checks run in form order: name, state, city, address, postcode, telephone. The
				// first empty field shows a dialog, and return leaves onClick without posting.
				// Only exactly empty text fails, so spaces pass, and the note and dial-code boxes
				// are never checked.
				if("".equals(nameInput.getText().toString()))
				{
					AlertHelper.showPositiveDialog(this, "이름입력", context.getString(R.string.scan_close),
							new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton)
							        {
							        	dialog.dismiss();
							        }
							    });
					return;
				}
				if("".equals(stateInput.getText().toString()))
				{
					AlertHelper.showPositiveDialog(this, "state 입력", context.getString(R.string.scan_close),
							new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton)
							        {
							        	dialog.dismiss();
							        }
							    });
					return;
				}
				if("".equals(cityInput.getText().toString()))
				{
					AlertHelper.showPositiveDialog(this, "city 입력", context.getString(R.string.scan_close),
							new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton)
							        {
							        	dialog.dismiss();
							        }
							    });
					return;
				}
				if("".equals(addressInput.getText().toString()))
				{
					AlertHelper.showPositiveDialog(this, "주소 입력", context.getString(R.string.scan_close),
							new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton)
							        {
							        	dialog.dismiss();
							        }
							    });
					return;
				}
				if("".equals(postcodeInput.getText().toString()))
				{
					AlertHelper.showPositiveDialog(this, "우편번호 입력", context.getString(R.string.scan_close),
							new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton)
							        {
							        	dialog.dismiss();
							        }
							    });
					return;
				}
				if("".equals(telInput.getText().toString()))
				{
					AlertHelper.showPositiveDialog(this, "전화번호 입력", context.getString(R.string.scan_close),
							new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton)
							        {
							        	dialog.dismiss();
							        }
							    });
					return;
				}
				
				HashMap<String, String> postData = new HashMap<String, String>();
				
				postData.put("api_key", context.getString(R.string.ihub_api_key));
				postData.put("recipientNm", nameInput.getText().toString());
				postData.put("recipientTelno", telInput.getText().toString());
				// The code and dial code come from the defaults or the last picker result, not
				// from nationTelInput, so hand edits to that box are not sent.
				postData.put("natCd", nationCode);
				postData.put("zipNo", postcodeInput.getText().toString());
				postData.put("delvMsg", noteInput.getText().toString());
				
				postData.put("rcvrAddr1", stateInput.getText().toString());
				postData.put("rcvrAddr2", cityInput.getText().toString());
				postData.put("rcvrAddr3", addressInput.getText().toString());
				
				postData.put("interDiaNo", nationTelCode);
				postData.put("memNo", memberNo);
				
				String url = context.getResources().getString(R.string.DELV_ADDRESS_SET_URL);
				// The reply comes back later through onListLoaded, and the screen stays open until
				// then.
				settingRequest.requestSaveResult(true, postData, url);
				break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// the country picker reports its selection with result code 5555
		switch(resultCode)
		{
			case 5555:
				if(data != null)
				{
					// Each extra overwrites its field as received; if the picker omits one,
					// getStringExtra gives null and that null is what gets shown and posted.
					nationName = data.getStringExtra("nationFn");
					nationCode = data.getStringExtra("nationCd");
					nationTelCode = data.getStringExtra("nationTelCd");
					countyButton.setText(nationName+"("+nationCode+")");
					nationTelInput.setText(nationTelCode);
				}
				break;
		}
	}


	@Override
	public void onListLoaded(ArrayList<SettingDataSet> list)
	{
		// The null test comes first, so a null list returns before get(0) is reached.
		if(list == null || "000".equals(list.get(0).getResultCode()) == true)
		{
			return;
		}
		// Builds the text from the form fields, not from the reply. For example, postcode 100000,
		// state Hebei, city Baoding and address 1 Main St give "100000\nHebei\nBaoding\n1 Main
		// St".
		String address = postcodeInput.getText().toString()+"\n"+stateInput.getText().toString()+"\n"+
				cityInput.getText().toString()+"\n"+addressInput.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("address", address);
		// REQUEST_DELIVERY_ADDRESS is used here as the result code, so the calling screen has to
		// check for it as the resultCode.
		setResult(SettingActivity_sub.REQUEST_DELIVERY_ADDRESS, intent);
		finish();
	}
}
