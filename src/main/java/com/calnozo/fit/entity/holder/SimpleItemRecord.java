/*
 * ItemRecord subtype that declares nothing of its own beyond the base class.
 */
package com.calnozo.fit.entity.holder;

public class SimpleItemRecord extends ItemRecord {
}
