/*
 * Feeds RightMenuFragment's list from a flat List of MapRecomd, where each item's type picks its
 * row: negative types are section titles, 1 is a filter, 2 is a sort, and every other value is an
 * expert row. getItemViewType maps the type to view types 1 to 4, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder dispatches by holder class. setRecomds replaces
 * the list and redraws everything. A title's refresh icon asks the fragment to reload that
 * section, using weights that CacheMapFilterUtils caches for the current user role.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app.module.map.utils.CacheMapFilterUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class RightMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SuperActivity context;
    private LayoutInflater layoutInflater;
    private List<MapRecomd> recomds;
    private RightMenuFragment fragment;
    public RightMenuAdapter(SuperActivity context, RightMenuFragment fragment){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View convertView;
        // Only view types 1 to 4 are handled; getItemViewType never returns any other value, so
        // viewHolder is never left null.
        switch (viewType){
            case 1 :
                convertView = layoutInflater.inflate(R.layout.item_rm_filter_title,parent,false);
                viewHolder = new RMItemTitleHolder(convertView);
                break;
            case 2 :
                convertView = layoutInflater.inflate(R.layout.item_rm_filter_item,parent,false);
                viewHolder = new RMItemFilterHolder(convertView);
                break;
            case 3 :
                convertView = layoutInflater.inflate(R.layout.item_rm_sort_item,parent,false);
                viewHolder = new RMItemSortHolder(convertView);
                break;
            case 4 :
                convertView = layoutInflater.inflate(R.layout.item_rm_expert_item,parent,false);
                viewHolder = new RMItemExpertHolder(convertView);
                break;
        }

        return viewHolder;
    }

    public void setRecomds(List<MapRecomd> recomds){
        // The list is kept by reference, not copied, and notifyDataSetChanged rebinds every row
        // instead of animating single changes.
        this.recomds = recomds;
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof  RMItemFilterHolder){
            ((RMItemFilterHolder)holder).onBindViewHolder(fragment,recomds.get(position));
        }else if(holder instanceof RMItemSortHolder){
            ((RMItemSortHolder)holder).onBindViewHolder(fragment,recomds.get(position));
        }else if(holder instanceof RMItemTitleHolder){
            ((RMItemTitleHolder)holder).titleTv.setText(recomds.get(position).getName());
            ((RMItemTitleHolder)holder).changeData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title's own type picks the section. -1 reloads filters with "1", -2
                    // reloads sorts with "2" and -3 reloads experts with "3", each with its cached
                    // weight for the user role bound to the activity. Any other negative type
                    // makes the tap do nothing.
                    int type = recomds.get(position).getType();
                    UserRole userRole = BaseApplication.getCurrentUserRole(context.getBindIid());
                    if(type == -1){
                        fragment.loadData("1",false, CacheMapFilterUtils.getInstance(userRole.getId()).getFilterWeight());
                    }else if(type ==-2){
                        fragment.loadData("2",false, CacheMapFilterUtils.getInstance(userRole.getId()).getSortWeight());
                    }else if(type == -3){
                        fragment.loadData("3",false, CacheMapFilterUtils.getInstance(userRole.getId()).getExpertWeight());
                    }

                }
            });
        }else if (holder instanceof RMItemExpertHolder){
            ((RMItemExpertHolder)holder).onBindViewHolder(context,fragment,recomds.get(position));

        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 while no list is set stops RecyclerView from calling the other methods,
        // which read recomds without a null check.
        return recomds == null ? 0 : recomds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, type -2 gives 1 (a title row), 1 gives 2 and 2 gives 3. Types 3, 0 and 7
        // all give 4, because the last branch falls back to the expert row.
        return recomds.get(position).getType() < 0 ? 1 : recomds.get(position).getType() == 1 ? 2 : recomds.get(position).getType() == 2 ? 3 : recomds.get(position).getType() == 3 ? 4 : 4;
    }
}
