/*
 * Shows one page of emoji in a grid, built from an Emojicon array that newInstance stores in the
 * arguments under "emojicons". onCreateView reads the array back and sets each cell's text to its
 * emoji. On a tap, it hands that emoji to the hosting activity if the activity implements
 * OnEmojiconClickedListener; otherwise the tap does nothing.
 */
package com.zenvolio.emojilibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.emoji.Emojicon;

/**
 * One page of emojis in a grid; a tap goes to the activity, which implements
 * OnEmojiconClickedListener.
 */
public class EmojiconBaseFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public static EmojiconBaseFragment newInstance(Emojicon[] emojicons) {
        EmojiconBaseFragment fragment = new EmojiconBaseFragment();
        Bundle bundle = new Bundle();
        // Storing the array in the arguments means the fragment can rebuild its grid when it is
        // recreated; Emojicon is Serializable for this.
        bundle.putSerializable("emojicons", emojicons);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // Relies on newInstance having set the arguments; without them getArguments returns null
        // and this line throws.
        final Emojicon[] emojicons = (Emojicon[]) getArguments().getSerializable("emojicons");
        // Layout id 0 is never used, because the getView below inflates its own item layout.
        gridView.setAdapter(new ArrayAdapter<Emojicon>(getActivity(), 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A view is inflated only when there is none to recycle, and the text is set
                    // on both paths.
                    convertView = inflater.inflate(R.layout.emojicon_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.emojicon_icon)).setText(getItem(position).getEmoji());
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked on every tap, so a host without the interface gets no callback and no
                // error.
                if (getActivity() instanceof OnEmojiconClickedListener) {
                    ((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(emojicons[position]);
                }
            }
        });
        return view;
    }
}
