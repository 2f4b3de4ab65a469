/*
 * Orders UriSelection items by their uri field in reverse, by negating the natural compareTo
 * result.
 */
package app.rating;

import app.model.UriSelection;

import java.util.Comparator;

public final class DescendingComparator implements Comparator<UriSelection> {
    @Override
    public final int compare(UriSelection lhs, UriSelection rhs) {
        return -lhs.uri.compareTo(rhs.uri);
    }
}
