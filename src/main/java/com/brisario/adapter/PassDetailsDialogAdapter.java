/*
 * Same string list as PassDetailsAdapter, drawn with the dialog row layout through the protected
 * constructor.
 */
package com.brisario.adapter;

import android.content.Context;

import com.brisario.activity.R;

import java.util.ArrayList;

/**
 * 会籍详情弹窗中的列表, 每行一条文字
 */
public class PassDetailsDialogAdapter extends PassDetailsAdapter {

	public PassDetailsDialogAdapter(Context mContext, ArrayList<String> data) {
		super(mContext, data, R.layout.activity_passdetail_dialog_list_item);
	}
}
