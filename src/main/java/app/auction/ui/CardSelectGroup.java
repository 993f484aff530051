/*
 * Tracks one selected card among those added. addCard checks only the first card's radio button
 * and gives every card's button a CardSelectClickListener bound to this group.
 */
package app.auction.ui;

import android.view.View;
import android.widget.RadioButton;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * Cards of which one is selected, each showing its state in the RadioButton R.id.card_selected.
 * The first card added starts selected.
 */
public class CardSelectGroup {

    /**
     * Null until the first addCard; it then holds that card's view.
     */
    public View selectedCard;

    public void addCard(View cardView) {
        RadioButton radioButton = (RadioButton) cardView.findViewById(R.id.card_selected);
        if (selectedCard == null) {
            selectedCard = cardView;
            radioButton.setChecked(true);
        }
        radioButton.setOnClickListener(new CardSelectClickListener(this, radioButton, cardView));
    }
}
