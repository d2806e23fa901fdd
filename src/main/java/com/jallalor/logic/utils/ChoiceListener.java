/*
 * A single-method callback, so a lambda can implement it.
 */
package com.jallalor.logic.utils;

/** Told the id of the radio button that was chosen (RadioGroupHelper). */
public interface ChoiceListener {
    void onChoiceSelected(int choiceId);
}
