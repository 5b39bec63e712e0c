package com.cynerel.cut.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.listeners.EditClickPositionListener;

/**
 * Row of text-editing tools; imageList and titles are parallel arrays and must keep the same
 * length and order, since the item count comes from imageList.
 */
public class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextImageHolder> {
    int[] imageList;
    private Context mContext;
    EditClickPositionListener editClickPositionListener;
    /**
     * -1 means no tool is selected; alignCounter counts Align taps and is used only while position
     * 2 (Align) is the selected tool.
     */
    int selectedPosition = -1;
    int alignCounter = -1;
    String[] titles;

    public TextAdapter(Context context, EditClickPositionListener editClickPositionListener) {
        mContext = context;
        this.editClickPositionListener = editClickPositionListener;
        imageList = new int[]{R.drawable.font,
                R.drawable.color,
                R.drawable.text_center_align,
                R.drawable.opacity,
                R.drawable.text_shadow,
                R.drawable.text_shadow_color,
                R.drawable.text_shadow_blur,
                R.drawable.text_shadow_opacity};
        titles = new String[]{"Font","Color","Align","Opacity","Shadow ofset","Shadow Color","Shadow Blur","Shadow Opacity"};

    }

    @Override
    public TextImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_text_img_row, parent, false);
        return new TextImageHolder(rootView);
    }

    @Override
    public void onBindViewHolder(TextImageHolder holder, final int position) {
        // Row height is 20% of BaseActvity.width; for example, a width of 1080 gives a height of
        // 216.
        holder.root_ll.getLayoutParams().height = (int) (BaseActvity.width * .20);
        holder.custom_image.setImageResource(imageList[position]);
        holder.text_tv.setText(titles[position]);
        if (position == selectedPosition){
                holder.custom_image.setColorFilter(mContext.getResources().getColor(R.color.colorGold));
                holder.text_tv.setTextColor(mContext.getResources().getColor(R.color.colorGold));

        }else{
            holder.custom_image.setColorFilter(mContext.getResources().getColor(R.color.colorBlack));
            holder.text_tv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));

        }
        // Align icon cycles by tap count: 0 center, 1 left, 2 right. At 3 the counter goes back to
        // 0 and the icon is left as set earlier in this bind, which is center.
        if (position == selectedPosition && position == 2){
            if (alignCounter == 0){
                holder.custom_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.text_center_align));
            }else if(alignCounter == 1){
                holder.custom_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.text_left_align));
            }
            else if(alignCounter == 2){
                holder.custom_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.text_right_align));
            }
            else if(alignCounter == 3){
                // The click handler increments after notifying, so the next Align tap brings the
                // counter to 1, which is left, as the editor's alignment steps on.
                alignCounter = 0;
            }
        }
    }

    @Override
    public int getItemCount() {
        return imageList.length;
    }

    public class TextImageHolder extends RecyclerView.ViewHolder {
        ImageView custom_image;
        RelativeLayout root_ll;
        TextView text_tv;

        public TextImageHolder(View itemView) {
            super(itemView);
            custom_image = (ImageView) itemView.findViewById(R.id.text_iv);
            text_tv = (TextView) itemView.findViewById(R.id.text_tv);
            root_ll = (RelativeLayout) itemView.findViewById(R.id.root_ll);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the position before selectedPosition changes.
                    editClickPositionListener.onMainPositionClicked(getAdapterPosition());
                    selectedPosition = getAdapterPosition();
                    // notifyDataSetChanged() only schedules the rebind, so the increment below
                    // still takes effect before the rows are redrawn.
                    notifyDataSetChanged();
                    // Counts Align taps only, so other tools leave the align icon where it was.
                    if (selectedPosition == 2) {
                        alignCounter = alignCounter + 1;
                    }
                }
            });
        }
    }
}
