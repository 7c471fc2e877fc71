/*
 * The selected value is restored in onCreate, from saved state first and otherwise from the
 * arguments. onCreateView builds one ImageView per drawable, where position i stands for value i +
 * 1. Each tap updates selectedEmotionID, and refreshIcons redraws all icons from it.
 * onSaveInstanceState writes the value back under the same key, so a selection survives
 * re-creation.
 */
package com.garvotia.cura.common.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.EmotionalIconDataHelper;
import com.garvotia.hopes.cura.R;

/**
 * A row of six emotion icons (Sad, Angry, Peace, Social, Happy, VeryHappy = client values 1–6,
 * see EmotionalIconDataHelper). Tapping an icon selects it; tapping it again clears the choice.
 * getSelectedEmotionID gives the client value, 0 for none.
 */
public class EmotionalIconContainer extends Fragment {
    /**
     * The same key is used for the arguments and for saved state.
     */
    private static final String ARG_SELECTED_EMOTION = "SelectedEmotion";

    /**
     * The order matters: the drawable at index i is shown for value i + 1, so reordering changes
     * what each value means.
     */
    private static final int[] ICONS = {
            R.drawable.emotionalicon_sad,
            R.drawable.emotionalicon_angry,
            R.drawable.emotionalicon_calm,
            R.drawable.emotionalicon_contented,
            R.drawable.emotionalicon_happy,
            R.drawable.emotionalicon_veryhappy
    };

    private int selectedEmotionID;
    /**
     * Entries stay null until onCreateView fills them, and refreshIcons skips null entries.
     */
    private final ImageView[] iconViews = new ImageView[ICONS.length];

    /**
     * The framework re-creates fragments through this public no-argument constructor; the value
     * then comes from the arguments.
     */
    public EmotionalIconContainer() {
    }

    /**
     * The value is also put in the arguments because a re-created instance does not run this
     * constructor.
     */
    public EmotionalIconContainer(int selectedEmotionID) {
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED_EMOTION, selectedEmotionID);
        setArguments(args);
        this.selectedEmotionID = selectedEmotionID;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a choice made after creation is kept when the
        // fragment is re-created.
        if (savedInstanceState != null) {
            selectedEmotionID = savedInstanceState.getInt(ARG_SELECTED_EMOTION, 0);
        } else if (getArguments() != null) {
            selectedEmotionID = getArguments().getInt(ARG_SELECTED_EMOTION, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 48dp icons with 4dp margins; at density 3.0 these are 144px and 12px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ICONS.length; i++) {
            // A final copy for the listener; for i = 2 the icon stands for value 3.
            final int emotionID = i + 1;
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(ICONS[i]);
            icon.setContentDescription(EmotionalIconDataHelper.getEmotionCodeForClientValue(emotionID));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the choice: with 3 selected, tapping 3 gives 0 and tapping 5 gives
                    // 5.
                    selectedEmotionID = (selectedEmotionID == emotionID) ? 0 : emotionID;
                    refreshIcons();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            layout.addView(icon, lp);
            iconViews[i] = icon;
        }
        refreshIcons();
        return layout;
    }

    private void refreshIcons() {
        for (int i = 0; i < iconViews.length; i++) {
            if (iconViews[i] != null) {
                // The selected icon is drawn fully opaque and the others at 0.35; with a value of
                // 0, all six are dimmed.
                iconViews[i].setAlpha(selectedEmotionID == i + 1 ? 1f : 0.35f);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SELECTED_EMOTION, selectedEmotionID);
    }

    /**
     * Returns 1 to 6 for a chosen icon and 0 when nothing is selected.
     */
    public int getSelectedEmotionID() {
        return selectedEmotionID;
    }
}
