/*
 * Empty class with no state; only its type carries meaning.
 */
package com.calnozo.fit.entity.holder;

public class RecipeRetryEvent {

}
