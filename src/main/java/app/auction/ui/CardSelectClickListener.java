/*
 * Keeps one card selected at a time among cards that share a CardSelectGroup. The group's
 * selectedCard field holds the current card. A click moves the checked state from that card's
 * radio button to this listener's radio button, and the group then records this card as the
 * selected one.
 */
package app.auction.ui;

import android.view.View;
import android.widget.RadioButton;

import com.fentazo.auctions.vanzantauctions.R;

public class CardSelectClickListener implements View.OnClickListener {

   private final RadioButton radioButton;

   private final CardSelectGroup group;

   private final View cardView;

   public CardSelectClickListener(CardSelectGroup group, RadioButton radioButton, View cardView) {
      this.radioButton = radioButton;
      this.group = group;
      this.cardView = cardView;
   }

   @Override
   public void onClick(View view) {
      // The change runs only when this radio button is already checked and this card view is not
      // in the selected state. When it runs, group.selectedCard must be non-null and must contain
      // a view with id card_selected, because it is dereferenced and cast to RadioButton without a
      // check.
      boolean shouldChange = radioButton.isChecked() && !cardView.isSelected();
      if (shouldChange) {
         // Unselect old card
         RadioButton oldRadioButton = (RadioButton) group.selectedCard.findViewById(R.id.card_selected);
         oldRadioButton.setChecked(false);

         // Select new card
         radioButton.setChecked(true);
         // Updating the group last means the next click on another card unchecks this card's radio
         // button.
         group.selectedCard = cardView;
      }
   }

}
