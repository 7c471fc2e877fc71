/*
 * Supplies slider cards from a list of patient profiles. Each card is inflated from one layout and
 * gets the shared click listener if one is given. Its holder then fills it from the profile at its
 * position, and recycling cancels the holder's pending image loads.
 */
package com.garvotia.cura.common.view.cardslider.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

/**
 * This Adapter creates cards and binds a resident profile to each.
 */
public class SliderAdapter extends RecyclerView.Adapter<SliderCard> {
    /**
     * The caller's list is kept by reference and read at bind time; a null list gives zero items.
     */
    ArrayList<PatientProfile> selectedPatientsForDownload;

    private final View.OnClickListener listener;

    public SliderAdapter(ArrayList<PatientProfile> selectedPatientsForDownload, View.OnClickListener listener) {
        this.selectedPatientsForDownload = selectedPatientsForDownload;
        this.listener = listener;
    }

    @Override
    public SliderCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_slider_card, parent, false);
        if (listener != null) {
            // The listener receives the clicked card root as its view.
            root.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }
        return new SliderCard(root);
    }

    @Override
    public void onBindViewHolder(SliderCard holder, int position) {
        PatientProfile item = selectedPatientsForDownload.get(position);
        holder.setContent(item);
    }

    @Override
    public void onViewRecycled(SliderCard holder) {
        // A cancelled AsyncTask skips onPostExecute, so a late bitmap does not land on a card that
        // has been rebound to another profile.
        holder.clearContent();
    }

    @Override
    public int getItemCount() {
        return selectedPatientsForDownload != null ? selectedPatientsForDownload.size()  : 0;
    }
}
