/*
 * Turns a package detail's JSON content string into a vertical run of views inside one
 * RecyclerView row. onCreateViewHolder inflates the row, and onBindViewHolder parses the content
 * with getItemsFromContent. It then appends a plain text view, a full-width image or a tappable
 * link text to featureLL for each item, depending on the item type. The imgs list is shared
 * between the bind pass and the image click listeners, so tapping any image opens a gallery of all
 * images collected in that pass.
 */
package com.zenvolio.app.module.outdoors.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PackageItemContentHolder extends RecyclerView.ViewHolder {

    private View titleLayout;
    private TextView title;
    private LinearLayout featureLL;
    /**
     * Raw image paths in the order the image items were added. The click handlers read this list
     * later, so it has to be filled before any tap.
     */
    private List<String> imgs;

    public PackageItemContentHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(com.yalantis.ucrop.R.id.title);
        featureLL = (LinearLayout) itemView.findViewById(com.zenvolio.app3029.R.id.featureLL);
        imgs = new ArrayList<>();
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(com.zenvolio.app3029.R.layout.holder_bnb_feature, parent, false);
        return new PackageItemContentHolder(convertView);
    }

    /**
     * detail must be non-null whenever featureLL is still empty, because its content is read
     * without a check.
     */
    public void onBindViewHolder(final BnbPackageDetailBean detail, final SuperFragment fragment) {
        if (featureLL != null) {
            //防止重复添加
            if (featureLL.getChildCount() == 0) {
                // Because of the child-count check, views are built only on the first bind of this
                // holder. A later bind with another detail leaves the earlier views in place. imgs
                // is cleared here so that the list matches the views about to be built.
                imgs.clear();
                // Null when the content string is null or empty, and then nothing is added.
                ArrayList<CommonContent> beans = getItemsFromContent(detail.getContent());
                if (beans != null) {
                    for (CommonContent bean : beans) {
                        if (bean.getType() == 1) {
                            // title items are not rendered
                        } else if (bean.getType() == 2) {
                            TextView textView = new TextView(featureLL.getContext());
                            textView.setTextColor(featureLL.getResources().getColor(com.zenvolio.app3029.R.color.new_black));
                            // getDimensionPixelSize gives pixels, but setTextSize(float) takes
                            // scaled pixels, so the value is converted back through px2dip first.
                            textView.setTextSize(DeviceUtils.px2dip(featureLL.getResources()
                                    .getDimensionPixelSize(com.zenvolio.app3029.R.dimen.new_text_size_small)));
                            // Adds the dimension, in pixels, as extra space between lines with a
                            // multiplier of 1, so line height is otherwise unchanged.
                            textView.setLineSpacing(featureLL.getResources()
                                    .getDimension(com.zenvolio.app3029.R.dimen.chatting_vertical_padding), 1);
                            textView.setText(bean.getContent().getCon());
                            // 13.3 dp of padding on the left and right, converted to pixels for
                            // setPadding.
                            int padding = DeviceUtils.dip2px(13.3f);
                            textView.setPadding(padding, 0, padding, 0);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            featureLL.addView(textView, layoutParams);
                        } else if (bean.getType() == 3) {
                            final ImageView imageView = new ImageView(featureLL.getContext());
                            int width = DeviceUtils.getScreenWidth();
                            // The height is 60 percent of the screen width: on a 1080 px wide
                            // screen the slot is 648 px tall. The same size is requested from
                            // transformImageUrl, so the loaded picture matches the slot.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                                    .LayoutParams.MATCH_PARENT, (int) (width * 0.6));
                            layoutParams.bottomMargin = DeviceUtils.dip2px(13.3f);
                            featureLL.addView(imageView, layoutParams);
                            final String imgPath = bean.getContent().getCon();
                            String url = BaseUtils.transformImageUrl(imgPath, width,
                                    (int) (width * 0.6));
                            // The untransformed path is stored, not the sized url, so the gallery
                            // receives the original paths.
                            imgs.add(imgPath);
                            // The load is tied to the fragment. The placeholder color fills the
                            // slot until the image arrives, and centerCrop fills the full width
                            // and height.
                            Glide.with(fragment).load(url).placeholder(com.zenvolio.app3029.R.color.default_img).centerCrop().into
                                    (imageView);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (imgs.size() > 0) {
                                        // indexOf returns the first match, so if the same path
                                        // appears twice, both images open the gallery at the
                                        // earlier position.
                                        int index = imgs.indexOf(imgPath);
                                        BaseUtils.viewMultiImage(fragment.getActivity(), imgs, imgs, index, false);
                                    }
                                }
                            });
                        } else if (bean.getType() == 4) {
                            // phone items are not rendered
                        } else if (bean.getType() == 5) {
                            TextView textView = new TextView(featureLL.getContext());
                            textView.setTextColor(featureLL.getResources().getColor(com.zenvolio.app3029.R.color.blue_link_color));
                            textView.setTextSize(DeviceUtils.px2dip(featureLL.getResources()
                                    .getDimensionPixelSize(com.zenvolio.app3029.R.dimen.new_text_size_small)));
                            textView.setLineSpacing(featureLL.getResources()
                                    .getDimension(com.zenvolio.app3029.R.dimen.chatting_vertical_padding), 1);
                            // The link shows the name from the item's ext part, while con holds
                            // the JSON action.
                            textView.setText(bean.getContent().getExt().getName());
                            int padding = DeviceUtils.dip2px(13.3f);
                            textView.setPadding(padding, 0, padding, 0);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            final String con = bean.getContent().getCon();
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // con is parsed into an OperateAction only at tap time, then
                                    // handed to ProtocolHandleManager together with the fragment's
                                    // activity.
                                    ProtocolHandleManager.handleEvent(fragment.activity, MyGsonUtils.fromJson(con, OperateAction.class));
                                }
                            });
                            featureLL.addView(textView, layoutParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses a JSON array into CommonContent items, using a TypeToken so Gson keeps the generic
     * element type. Returns null, not an empty list, for null or empty input.
     */
    public static ArrayList<CommonContent> getItemsFromContent(String content) {
        ArrayList<CommonContent> beans = null;
        if (!TextUtils.isEmpty(content)) {
            Type type = new TypeToken<ArrayList<CommonContent>>() {
            }.getType();
            beans = MyGsonUtils.fromJson(content, type);
        }
        return beans;
    }
}
