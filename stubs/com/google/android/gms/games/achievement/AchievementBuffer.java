// Stand-in for Google Play Games Services v2: achievement.AchievementBuffer, the loaded achievements.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AchievementBuffer implements Iterable<Achievement> {

    private List<Achievement> items;

    public AchievementBuffer(List<Achievement> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Achievement get(int position) {
        return items.get(position);
    }

    @Override
    public Iterator<Achievement> iterator() {
        return items.iterator();
    }

    /** Releases the buffer; it is empty afterwards. */
    public void close() {
        items = new ArrayList<>();
    }
}
