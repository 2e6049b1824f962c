/*
 * Builds ordered lists of color values resolved from app color resources. One is a fixed
 * four-color default; the other is a two-color list whose order depends on comparing the like
 * counts of the first two stats entries.
 */
package com.talvafen.trove.common.imaging;

import android.content.Context;

import com.talvafen.trove.R;
import com.talvafen.trove.web.discovery.DiscoveryItemResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColorPalettes {
    public static ArrayList<Integer> defaultPalette(Context context) {
        ArrayList<Integer> colorPalette = new ArrayList<>();
        colorPalette.add(context.getResources().getColor(R.color.trove_blue));
        colorPalette.add(context.getResources().getColor(R.color.trove_pink));
        colorPalette.add(context.getResources().getColor(R.color.trove_orange));
        colorPalette.add(context.getResources().getColor(R.color.trove_light_gray));
        return colorPalette;
    }

    public static ArrayList<Integer> likesPalette(Context context, List<DiscoveryItemResponse> stats) {
        ArrayList<Integer> colorPalette = new ArrayList<>();
        colorPalette.add(context.getResources().getColor(R.color.trove_green));
        colorPalette.add(context.getResources().getColor(R.color.trove_pink));

        // stats needs at least two entries. Green stays first only when the first item has
        // strictly more likes; a tie or fewer likes reverses the list so pink leads.
        if(stats.get(0).currentLikes <= stats.get(1).currentLikes) {
            Collections.reverse(colorPalette);
        }
        return colorPalette;
    }
}
