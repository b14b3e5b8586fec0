/*
 * Two mutable lists, created empty with each instance; the references never change.
 */
package tls;

import java.util.ArrayList;

public final class ListPair {
    public final ArrayList firstList = new ArrayList();
    public final ArrayList secondList = new ArrayList();
}
