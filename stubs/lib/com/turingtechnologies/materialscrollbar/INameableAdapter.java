// Replacement for MaterialScrollBar (com.turingtechnologies.materialscrollbar, not served): the
// adapter side of AlphabetIndicator, giving the letter of each element.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {

    Character getCharacterForElement(int element);
}
