// Replacement for MaterialScrollBar (com.turingtechnologies.materialscrollbar, not served): the
// bubble beside the dragged handle showing the letter of the element scrolled to; the adapter of the
// RecyclerView gives the letter through INameableAdapter.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AlphabetIndicator extends TextView {

    public AlphabetIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        setVisibility(GONE);
    }

    void setColour(int colour) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(colour);
        setBackground(background);
    }

    void showElement(RecyclerView.Adapter adapter, int element) {
        if (!(adapter instanceof INameableAdapter)) {
            throw new IllegalStateException("The adapter must implement INameableAdapter to use an AlphabetIndicator.");
        }
        Character character = ((INameableAdapter) adapter).getCharacterForElement(element);
        setText(character == null ? "" : character.toString());
    }
}
