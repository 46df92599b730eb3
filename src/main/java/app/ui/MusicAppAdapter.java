/*
 * Binds a list of MusicAppInfo entries to rows that each show a name, an icon and two buttons. A
 * row's open button launches that entry's package and then finishes the host activity. Its always
 * button first stores the entry's number as the default music app, then does the same. The
 * activity passed in is used for image loading, analytics, launching and finishing.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.bassbooster.R;

import app.ads.PreferenceStore;

import java.util.ArrayList;

import app.analytics.Analytics;
import app.ads.AppUtils;
import g3.MusicAppInfo;
import com.bumptech.glide.request.RequestOptions;

public class MusicAppAdapter extends RecyclerView.Adapter<MusicAppAdapter.MusicAppViewHolder> {

    /**
     * Held by reference, not copied, so the caller's list sets the row count and content.
     */
    private ArrayList<MusicAppInfo> items;
    private Activity activity;

    public MusicAppAdapter(ArrayList<MusicAppInfo> items, Activity activity){
        this.items = items;
        this.activity = activity;
    }
    @Override
    public void onBindViewHolder(MusicAppAdapter.MusicAppViewHolder holder, int position) {
        final MusicAppInfo info = items.get(position);
        try{
            holder.name.setText(info.getName());
            // The inner try keeps a failed image load from skipping the click listeners below; the
            // default icon serves as both the placeholder and the error image.
            try{
                com.bumptech.glide.Glide.with(activity).load(info.getIconRes())
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_moregame_default).error(R.drawable.ic_moregame_default)).into(holder.icon);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Listeners are reassigned on every bind because holders are recycled, so each click
            // acts on the info captured for this position.
            holder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent(activity,"MusicApp","itemJustOne");
                    AppUtils.launchApp(activity,info.getPackageName());
                    activity.finish();
                }
            });

            holder.alwaysButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent(activity,"MusicApp","itemAlways");
                    // Only this button saves a default; the open button launches once and stores
                    // nothing.
                    PreferenceStore.setDefaultMusicApp(activity,info.getNumber());
                    AppUtils.launchApp(activity,info.getPackageName());
                    activity.finish();
                }
            });
        }catch (Exception e){
            // A failure while binding is only printed, and the row keeps whatever views and
            // listeners it had from its previous bind.
            e.printStackTrace();
        }

    }

    @Override
    public MusicAppAdapter.MusicAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MusicAppViewHolder(inflater.inflate(R.layout.item_choose_music_app,parent,false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MusicAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name, openButton, alwaysButton;
        public MusicAppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgIconMusicApp);
            name = itemView.findViewById(R.id.tvNameMusicApp);
            openButton = itemView.findViewById(R.id.tvOpenMusicApp);
            alwaysButton = itemView.findViewById(R.id.tvAlwaysMusicApp);
        }
    }
}
