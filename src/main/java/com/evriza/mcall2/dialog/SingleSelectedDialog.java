/*
 * Shows one scroll wheel filled from a list of SingleSelecteor entries, with close and confirm
 * buttons. Every showDialog overload first runs setListData, which resets isConfirm and rebuilds
 * the display names in list order. Some overloads then set an invisible title or a default
 * position before showing. The getSelectedId overloads map the wheel's selected text back through
 * myList, so entries are matched by name and the first entry with a given name wins.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.SingleSelecteor;
import com.evriza.mcall2.view.ScrollerNumberPicker;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/***单级 可设置标题
 */
public class SingleSelectedDialog extends BaseDialog implements android.view.View.OnClickListener {

	private ScrollerNumberPicker picker;
	private TextView txt_title;
	private Button btn_sure;
	/**
	 * datas holds the names shown on the wheel, at the same positions as the entries in myList.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	private List<SingleSelecteor> myList = new ArrayList<>();
	private ImageView img_close;
	
	private boolean isConfirm = false;

	
	public SingleSelectedDialog(Context context, int wheel) {
		super(context, R.style.DialogStyle, wheel);
		setContentView(R.layout.single_selected_dialog);
		picker = (ScrollerNumberPicker) findViewById(R.id.picker);
		img_close=(ImageView) findViewById(R.id.img_close);
		img_close.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		txt_title.setText("");
	}


	private void setListData(List<SingleSelecteor> list){
		isConfirm=false;
		datas.clear();
		myList.clear();
		// Copies the caller's list into myList, so later changes to that list do not affect the
		// lookups; an empty list leaves the wheel with its previous data.
		myList.addAll(list);
		if(picker!=null&&myList!=null&&myList.size()>0){
			for (int i = 0; i < myList.size(); i++) {
				datas.add(myList.get(i).getName());
			}
			picker.setData(datas);
		}
	}

	
	public boolean getIsConfirm(){
		return isConfirm;
	}
	
	/***按名称获取在列表中的位置
	 */
	public int  getSelectedId(String name){
		// Returns the position of the first entry named name, or 0 when nothing matches, so an
		// unknown default text selects the first row.
		if(myList!=null&&myList.size()>0){
			for (int i = 0; i < myList.size(); i++) {
				if(name.equals(myList.get(i).getName())){
					return i;
				}
			}	
			
		}
		return 0;
				
	}
	/**
	 * Returns the id string of the selected entry, or "0" when the list is empty or no name
	 * matches the wheel text.
	 */
	public String getSelectedId(){
		String id="0";
		if(myList!=null&&myList.size()>0){
			String name=picker.getSelectedText();
			for (int i = 0; i < myList.size(); i++) {
				if(name.equals(myList.get(i).getName())){
					return myList.get(i).getId();
				}
			}	
			
		}
		return id;
				
	}
	
	public String getSelectedId(int i2) {
		int	id=0;
		if(myList!=null&&myList.size()>0){
			String name=picker.getSelectedText();
			for (int i = 0; i < myList.size(); i++) {
				if(name.equals(myList.get(i).getName())){
					// The matched id goes through Integer.valueOf, so "007" comes back as "7", and
					// a non-numeric id throws NumberFormatException.
					return  String.valueOf(Integer.valueOf(myList.get(i).getId()).intValue());
				}
			}	
			
		}
		return  String.valueOf(id);
	}
	
	public String getSelectedText() {
		return picker.getSelectedText();
	}


	

	@Override
	public void onClick(View v) {
		// Both branches dismiss, and only btn_sure sets isConfirm to true for callers that read it
		// after closing.
		switch (v.getId()) {
		case R.id.img_close:
			isConfirm=false;
			dismiss();
			break;
		case R.id.btn_sure:
			isConfirm=true;
			dismiss();
			break;

		default:
			break;
		}
	}

	
	/***可换列表设置dialog
	 */
	public void showDialog(List<SingleSelecteor> list) {
		setListData(list);
		super.show();
	}
	
	public void showDialog(List<SingleSelecteor> list,String txt) {
		setListData(list);
		txt_title.setText(txt);
		txt_title.setVisibility(View.INVISIBLE);
		super.show();
	}
	
	
	public void showDialog(List<SingleSelecteor> list,String txt,int defaultNum) {
		setListData(list);
		txt_title.setText(txt);
		txt_title.setVisibility(View.INVISIBLE);
		// defaultNum is a wheel position, not an id.
		picker.setDefault(defaultNum);
		super.show();
	}
	
	public void showDialog(List<SingleSelecteor> list,String txt,String defaultTxt) {
		setListData(list);
		txt_title.setText(txt);
		txt_title.setVisibility(View.INVISIBLE);
		// The default is given as display text and converted to its position; when the text
		// matches no entry, position 0 is used.
		picker.setDefault(getSelectedId(defaultTxt));
		super.show();
	
	}


	
}
