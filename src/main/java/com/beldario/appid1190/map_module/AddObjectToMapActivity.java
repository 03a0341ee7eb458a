/*
 * Screen for entering data about a point on the map. It shows two text fields and an employee
 * spinner, keeps the latitude and longitude passed in its intent, and leaves sending to
 * AddObjectToMapActivity$1, which reads those package-visible fields directly. downloadJSON also
 * starts a GET through MyTaskGet when the intent carries a url.
 */
package com.beldario.appid1190.map_module;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ActivityInterface;
import com.beldario.appid1190.helper.MyActivity;
import com.beldario.appid1190.helper.MyTaskGet;

//Окно внесения данных по объекту из карты
public class AddObjectToMapActivity extends MyActivity  implements ActivityInterface{
	
    /**
     * Used as the tag for the onResume log line.
     */
    private final String logTag = "AddObjectToMapActivity";
    
    /**
     * Package-visible so the send listener can read them; they are assigned in onCreate before
     * that listener is attached.
     */
    EditText factNameEditText;
    EditText yurNameEditText;
    Spinner employeeSpinner;
    
    /**
     * Read once in onCreate with default 0, so they hold 0.0 rather than null when the extras are
     * missing.
     */
    Double latitude;
    Double longitude;
    
    //Загружаем JSON, если в интенте передан url
    @Override
    public void downloadJSON(){
    
		// Without a url extra the task is still created but never executed, so no request is made.
		String url = getIntent().getStringExtra("url");
		
		MyTaskGet taskGetJSON = new MyTaskGet(AddObjectToMapActivity.this, "AddObjectToMapActivity");
		
		if(url!=null) taskGetJSON.execute(url);

    }
    
   @Override
    public void onCreate(Bundle savedInstanceState){
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.map_object_data);
        
        //Скрываем ActionBar на API >= 14
        if(Build.VERSION.SDK_INT>=14){
        	// Below API 14 the action bar stays visible.
        	this.getSupportActionBar().hide();
        }

        // downloadJSON reads only the intent, so it can run before the view lookups below.
        downloadJSON();

        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);

        factNameEditText = (EditText)findViewById(R.id.map_object_data_fact_name);
        yurNameEditText = (EditText)findViewById(R.id.map_object_data_yur_name);
        employeeSpinner = (Spinner)findViewById(R.id.map_object_data_employee);
        
        //Создаем адаптер для спинера
        String [] employees = {"Иванов И.И.","Петров П.П."};
        // The spinner items are a fixed two-name array; the selected entry is what the click
        // listener sends as employeeName.
        ArrayAdapter<String> empAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,employees);
        empAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        employeeSpinner.setAdapter(empAdapter);
        
        //Получаем кнопку и устанавливаем обработчик для нее
        Button sendButton = (Button)findViewById(R.id.map_object_data_send);
        // Attached last, after the fields, coordinates and spinner adapter are set, since the
        // listener reads all of them.
        sendButton.setOnClickListener(new AddObjectToMapActivity$1(this));
    }

    //При возобновлении активити
    @Override
    public void onResume(){
        super.onResume();

        Log.d(logTag, "onResume");
    }

}
