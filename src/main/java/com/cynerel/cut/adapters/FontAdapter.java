/*
 * Lists fonts in a RecyclerView, each row's name drawn in its own typeface, and reports accepted
 * taps to a FontSelectedListener. Display names and the row count come from the R.array.font_list1
 * resource. The file for row n is fonts[n] from the constructor, loaded from
 * assets/fonts/<name>.ttf. Rows 0 to 4 are free; later rows show a dot and open a purchase dialog
 * until InappDataBase reports item 6 as bought. The accepted row is kept in selectedPosition and
 * drawn gold, and every row is rebound to move the colour.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.listeners.FontSelectedListener;
import com.cynerel.cut.listeners.FontVerticalPositionListener;
import com.cynerel.cut.utils.PurchaseDialog;

import java.util.Arrays;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private Context mContext;
    /**
     * Indexed by the same position as mFontList, so it must have at least as many entries as
     * font_list1.
     */
    private  String [] mfontAssetList;
    private final List<String> mFontList ;
    private int row_index = -1;
    int selectedPosition = -1;
     private boolean verticaList;

    private FontVerticalPositionListener fontVerticalPositionListener;
    private FontSelectedListener fontSelectedListener;

    /**
     * Casts the context to FontSelectedListener, throwing ClassCastException if it does not
     * implement it.
     */
    public FontAdapter(Context context, String[] fonts) {
        mContext = context;
        mFontList = Arrays.asList(mContext.getResources().getStringArray(R.array.font_list1));
        mfontAssetList = fonts;
        fontSelectedListener = (FontSelectedListener)mContext;

    }

    /**
     * Takes the listener explicitly, so the context need not implement it.
     */
    public FontAdapter(Context context, String[] fonts, FontSelectedListener fontSelectedListener) {
        mContext = context;
        mFontList = Arrays.asList(mContext.getResources().getStringArray(R.array.font_list1));
        mfontAssetList = fonts;
        this.fontSelectedListener = fontSelectedListener;

    }


    @Override
    public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_text_font_row, parent, false);
        return new FontViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, final int position) {
        // Rows are a quarter of BaseActvity.width tall, e.g. 1080 gives 270.
        holder.root_font_ll.getLayoutParams().height = (int) (BaseActvity.width*0.25);
        holder.text_font.setText(mFontList.get(position));
        // A Typeface is created from assets on every bind, including the rebinds after each tap.
        holder.text_font.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/" + mfontAssetList[position] + ".ttf"));
       if(position < 5){
           holder.dot.setVisibility(View.GONE);
       }
       else{
           if(!InappDataBase.GetInstance(mContext).Is__Purchased(6)) {
               holder.dot.setVisibility(View.VISIBLE);
           }
           else{
               holder.dot.setVisibility(View.GONE);
           }
       }
        // Example: after row 2 is tapped, notifyDataSetChanged rebinds all rows and only row 2
        // turns gold.
        if(selectedPosition==position)
        {
            holder.text_font.setTextColor(mContext.getResources().getColor(R.color.colorGold));
        }
        else
        {
            holder.text_font.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        }
    }

    @Override
    public int getItemCount() {
        return mFontList.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView text_font;
        RelativeLayout root_font_ll;
        ImageView dot;

        public FontViewHolder(View itemView) {
            super(itemView);
            text_font = (TextView) itemView.findViewById(R.id.text_font);
            root_font_ll = (RelativeLayout) itemView.findViewById(R.id.root_font_ll);
            dot = (ImageView)itemView.findViewById(R.id.dot);

            root_font_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(getAdapterPosition() < 5) {
                        fontSelectedListener.onFontPositionSelected(getAdapterPosition());
                        selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }else {
                        // A locked tap shows the dialog only; the listener and the highlight stay
                        // as they were.
                        if(!InappDataBase.GetInstance(mContext).Is__Purchased(6)) {
                            PurchaseDialog.getInstance().showPurchaseDialog(mContext,"Unlock all fonts", 6);
                        } else {
                            fontSelectedListener.onFontPositionSelected(getAdapterPosition());
                            selectedPosition = getAdapterPosition();
                            notifyDataSetChanged();
                        }
                    }

                }
            });

        }
    }

}
