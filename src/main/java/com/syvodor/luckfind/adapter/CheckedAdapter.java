/*
 * List adapter that draws string items as checkable rows and keeps the checked state itself rather
 * than in the ListView. toggle records or clears a position in a SparseArray and redraws, and
 * getView checks each row whose position is present. In single mode each toggle clears all others
 * first, so exactly one entry remains, and toggling that same row keeps it checked.
 */
package com.syvodor.luckfind.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

public class CheckedAdapter extends ArrayAdapter<String> {

    /**
     * Keys are positions and values are the item text; a present key means checked. getSaveChecked
     * returns this array itself.
     */
    private SparseArray<String> saveChecked=new SparseArray<>();
    private boolean isSingle;

    public CheckedAdapter(Context context,String[] items){
        this(context,items,false);
    }


    public CheckedAdapter(Context context, String[] items,boolean isSingle) {
        // The multiple-choice row layout is used in both modes; single mode is enforced only by
        // toggle.
        super(context, android.R.layout.simple_list_item_multiple_choice,android.R.id.text1,items);

        this.isSingle=isSingle;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        CheckedTextView checked = view.findViewById(android.R.id.text1);
        // Set on every bind because convertView may be a recycled row still showing another
        // position's check.
        checked.setChecked(saveChecked.get(position)!=null?true:false);
        return view;
    }


    public void toggle(int position, String item) {
        if (isSingle){
            saveChecked.clear();
            saveChecked.put(position,item);
        }else{

            if(saveChecked.get(position)==null){
                saveChecked.put(position,item);
            }else{
                saveChecked.remove(position);
            }

        }


        // Redraws all rows so that a check cleared in single mode also disappears.
        this.notifyDataSetChanged();
    }


    public SparseArray<String> getSaveChecked(){
        return saveChecked;
    }
}
