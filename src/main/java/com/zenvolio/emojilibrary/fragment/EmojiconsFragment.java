/*
 * Builds an emoji panel: a pager with one EmojiconBaseFragment per code-point range, tab views
 * that jump to their page, and a backspace key. The backspace key is forwarded to the activity if
 * it implements OnEmojiconBackspaceClickedListener. The static input and backspace helpers edit an
 * EditText at its selection and work apart from the pager.
 */
package com.zenvolio.emojilibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.emoji.Emojicon;

/**
 * The emoji panel: pages of emojis by kind, tabs to switch them and a backspace key, which goes
 * to the activity as OnEmojiconBackspaceClickedListener.
 */
public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /** First and last code point of the people, nature and objects pages. */
    private static final int[][] RANGES = {{0x1F600, 0x1F64F}, {0x1F330, 0x1F37F}, {0x1F380, 0x1F3C4}};
    /**
     * Tab i selects page i, so TABS and RANGES must keep the same length and order.
     */
    private static final int[] TABS = {R.id.emojis_tab_1_people, R.id.emojis_tab_2_nature, R.id.emojis_tab_3_objects};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emojicons, container, false);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.emojis_pager);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                int[] range = RANGES[position];
                // Ranges are inclusive, hence the + 1; for example, 0x1F600 to 0x1F64F gives 80
                // emoji.
                Emojicon[] emojicons = new Emojicon[range[1] - range[0] + 1];
                for (int i = 0; i < emojicons.length; i++) {
                    emojicons[i] = Emojicon.fromCodePoint(range[0] + i);
                }
                return EmojiconBaseFragment.newInstance(emojicons);
            }

            @Override
            public int getCount() {
                return RANGES.length;
            }
        });
        for (int i = 0; i < TABS.length; i++) {
            final int page = i;
            view.findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        return view;
    }

    /** Puts the emoji in place of the selection of the edit text. */
    public static void input(EditText editText, Emojicon emojicon) {
        // A missing selection reads -1 and is clamped to 0. min and max let a backwards selection
        // still replace the right span; for example, start 5 and end 2 replaces 2 to 5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes the character (or whole emoji) before the cursor, as the delete key does. */
    public static void backspace(EditText editText) {
        // -1 means there is no cursor, and then the end of the text is used.
        int end = editText.getSelectionEnd();
        if (end < 0) {
            end = editText.length();
        }
        if (end > 0) {
            // Steps back one code point, so an emoji stored as a surrogate pair goes in one
            // delete. For example, with the cursor at 3 after "a" and U+1F600, characters 1 to 3
            // are removed.
            editText.getText().delete(editText.getText().toString().offsetByCodePoints(end, -1), end);
        }
    }
}
