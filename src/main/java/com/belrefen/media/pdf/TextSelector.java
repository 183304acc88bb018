package com.belrefen.media.pdf;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Walks rows of words and reports to a TextProcessor the words inside a selection box; each row is
 * decided by the vertical extent of its first word only.
 */
class TextSelector
{
	private final TextWord[][] mText;
	private final RectF mSelectBox;

	public TextSelector(TextWord text[][], RectF selectBox)
	{
		super();
		mText = text;
		mSelectBox = selectBox;
	}

	public void select(TextProcessor tp)
	{
		if (mText == null || mSelectBox == null)
			return;
		// Collect lines overlapping the selection box
		ArrayList<TextWord[]> lines = new ArrayList<TextWord[]>();
		for (TextWord[] line : mText)
		{
			// Rows wholly above or below the box are dropped; a row touching an edge exactly is
			// excluded because the comparisons are strict.
			if (line[0].bottom <= mSelectBox.top
					|| line[0].top >= mSelectBox.bottom)
				continue;
			lines.add(line);
		}
		// Iterate over lines
		for (TextWord[] line : lines)
		{
			// Find the first and/or last selected blocks if they exist
			boolean hasFirst = (line[0].top < mSelectBox.top);
			boolean hasLast = (line[0].bottom > mSelectBox.bottom);
			// Set min/max x accordingly
			float minX = Float.NEGATIVE_INFINITY;
			float maxX = Float.POSITIVE_INFINITY;

			// A row crossing both the top and bottom edge is clipped on both sides, ordered so a
			// box dragged right-to-left still gives minX <= maxX.
			if (hasFirst && hasLast)
			{
				minX = Math.min(mSelectBox.left, mSelectBox.right);
				maxX = Math.max(mSelectBox.left, mSelectBox.right);
			} else if (hasFirst)
			{
				// A row crossing only the top edge starts at the box's left and runs to the row's
				// end; one crossing only the bottom runs from the row's start to the box's right.
				minX = mSelectBox.left;
			} else if (hasLast)
			{
				maxX = mSelectBox.right;
			}
			tp.onStartLine();
			// Report the words of the line that overlap the range between minX and maxX horizontally
			for (TextWord word : line)
			{
				if (word.right > minX && word.left < maxX)
				{
					tp.onWord(word);
				}
			}
			tp.onEndLine();
		}
	}

}
