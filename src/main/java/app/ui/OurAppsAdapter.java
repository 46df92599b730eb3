/*
 * Fills a card list from AppInfo entries, showing each entry's title, description and icon, with
 * the description label tinted in the theme color that AppUtils picks for the activity. Tapping a
 * card logs an analytics event, then either opens the entry by package name or shows a toast,
 * depending on its live flag. Images load through Glide, with a default icon as both the
 * placeholder and the error image.
 */
package app.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.bassbooster.R;

import java.util.ArrayList;

import app.analytics.Analytics;
import app.ads.AppUtils;
import com.bumptech.glide.request.RequestOptions;

public class OurAppsAdapter extends RecyclerView.Adapter<OurAppsAdapter.OurAppsViewHolder> {

    private ArrayList<AppInfo> items;
    private Activity activity;
    /**
     * Set once in the constructor and read only in onCreateViewHolder.
     */
    private boolean alternateLayout;

    public OurAppsAdapter(ArrayList<AppInfo> items, Activity activity, boolean alternateLayout){
        this.items = items;
        this.activity = activity;
        this.alternateLayout = alternateLayout;
    }


    @Override
    public void onBindViewHolder(OurAppsAdapter.OurAppsViewHolder holder, int position) {
        final AppInfo info = items.get(position);
        try{
            holder.title.setText(info.getTitle());
            holder.installText.setText(info.getDescription());
            // Gets a color resource id from AppUtils, resolves it to an actual color through
            // ContextCompat, and applies it as a single-state tint to the label background.
            holder.installText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity,AppUtils.getThemeColorRes(activity))));
            // The nested try means a Glide failure still lets the click listener below be set.
            try{
                com.bumptech.glide.Glide.with(activity).load(info.getIconUrl())
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_moregame_default).error(R.drawable.ic_moregame_default)).into(holder.icon);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The listener is replaced on every bind, so a recycled card acts on the info captured
            // here rather than on its previous entry.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent(activity,"OurApps","item");
                    // Live entries open by package name. Others only show their description
                    // as a short toast.
                    if(info.isLive()){
                        AppUtils.openUrlOrStore(activity,info.getPackageName());
                    } else {
                        Toast.makeText(activity,info.getDescription(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            // Errors are printed and swallowed, leaving the row with whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public OurAppsAdapter.OurAppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(!alternateLayout){
            view = inflater.inflate(R.layout.item_ourapp,parent,false);
        }else {
            view = inflater.inflate(R.layout.item_ourapp,parent,false);
        }
        return new OurAppsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the card, the icon and the two labels once per inflated row, so binding avoids
     * repeated lookups.
     */
    public class OurAppsViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView icon;
        private TextView title, installText;
        public OurAppsViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cvItemMoreGame);
            icon = itemView.findViewById(R.id.imgItemMoregame);
            title = itemView.findViewById(R.id.tvTitleItemMoreGame);
            installText = itemView.findViewById(R.id.tvInstallItemMoregame);
        }
    }
}
