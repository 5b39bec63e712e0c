/*
 * Lists the fixed blend mode names in a RecyclerView and tells a BlendPositionListener which index
 * was tapped, the index matching the numbering in the constructor comments. row_index keeps the
 * tapped row, painted gold while the others are black. selectedPosition starts at 0, so row 0 is
 * also painted gold on its first bind before that field is cleared.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerel.cut.R;
import com.cynerel.cut.listeners.BlendPositionListener;

public class BlendTitleAdapter extends RecyclerView.Adapter<BlendTitleAdapter.BlendTitleHolder> {
    private Context mContext;
    private String[] blendTitles;
    /**
     * -1 until a tap; afterwards it holds the tapped index.
     */
    private int row_index = -1;
    private BlendPositionListener blendPositionListener;
    private int selectedPosition = 0;

    public BlendTitleAdapter(Context context, BlendPositionListener blendPositionListener) {
        mContext = context;
               // 0 Normal
                // 1 Multiply
                // 2 Screen
                // 3 Overlay
                // 4 SoftLight
                // 5 Add
                // 6 Subtract
        blendTitles = new String[]{"Normal", "Multiply","Screen","Overlay", "SoftLight","AddBlend","Subtract"};
        this.blendPositionListener = blendPositionListener;
    }

    @Override
    public BlendTitleAdapter.BlendTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_blend_title_row, parent, false);
        return new BlendTitleHolder(rootView);
    }

    @Override
    public void onBindViewHolder(BlendTitleHolder holder, final int position) {
        // getItemCount returns the array length, so position stays within blendTitles.
        holder.text_font.setText(blendTitles[position]);
        // A new listener is attached on every bind so it captures this bind's position; the final
        // parameter is what allows that capture.
        holder.root_font_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row_index = position;
                notifyDataSetChanged();
                blendPositionListener.onBlendTitleClicked(position);
            }
        });

        if (row_index == position) {
            holder.text_font.setTextColor(mContext.getResources().getColor(R.color.colorGold));
        } else {
            holder.text_font.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        }
        // Overrides the row_index colour once, then -1 stops it, so after the first bind of row 0
        // only taps decide which row is gold.
        if(selectedPosition==position)
        {
        holder.text_font.setTextColor(mContext.getResources().getColor(R.color.colorGold));
         selectedPosition = -1;
        }
    }

    @Override
    public int getItemCount() {
        return blendTitles.length;
    }

    public class BlendTitleHolder extends RecyclerView.ViewHolder {
        TextView text_font;
        RelativeLayout root_font_ll;

        public BlendTitleHolder(View itemView) {
            super(itemView);
            text_font = (TextView) itemView.findViewById(R.id.text_font);
            root_font_ll = (RelativeLayout) itemView.findViewById(R.id.root_font_ll);


        }
    }

}
