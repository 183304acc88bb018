/*
 * Supplies a wheel with its item count, the item strings by index and the highest index.
 */
package com.belrefen.common.ui.wheel;

public interface WheelAdapter {

    public int getItemCount();

    public String getItem(int index);

    public int getMaxIndex();

}
