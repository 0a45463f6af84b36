/*
 * Replaces the Spinner's built-in popup with a dialog listing the strings from setList; tapping a
 * row selects that position, stores its string and closes the dialog. The chosen text and the open
 * dialog are static, so every instance shares them, and getText returns the last choice made in
 * any spinner.
 */
package com.dorbelia.tma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorbelia.tma.goodscz.R;

import java.util.ArrayList;

/*
 * 自定义的Spinner控件
 */

public class CustomerSpinner extends Spinner implements AdapterView.OnItemClickListener
{
    private ArrayList<String> list;

    public static String text;

    public static SelectDialog dialog;

    public CustomerSpinner(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public boolean performClick()
    {
        final Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.formcustomspinner, null);
        ListView listview = (ListView)v.findViewById(R.id.formcustomspinner_list);
        if (getList() != null)
        {
            listview.setAdapter(new ListviewAdapter(context, getList()));
        }
        else
        {
            // A null list leaves the ListView without an adapter, so after the toast the dialog
            // still opens but shows no rows.
            Toast.makeText(context, "您没有任何服务项目,请联系管理员添加!", Toast.LENGTH_LONG).show();
        }
        listview.setOnItemClickListener(this);
        dialog = new SelectDialog(context, R.style.dialog);
        // Width is a fixed 650 pixels regardless of screen density, and height fills the parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(650,ViewGroup.LayoutParams.FILL_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.addContentView(v, params);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes list directly, which holds because the adapter was built from the same
        // list.
        setSelection(position);
        setText(list.get(position));
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    public ArrayList<String> getList()
    {
        return list;
    }

    public void setList(ArrayList<String> list)
    {
        this.list = list;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        CustomerSpinner.text = text;
    }

}
