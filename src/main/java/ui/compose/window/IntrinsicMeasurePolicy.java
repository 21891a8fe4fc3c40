/*
 * Lays out a list of children in one of two ways, chosen by rcRow: Overlay (0) and Stack (1 or any
 * other value). Both measure every child once with the incoming constraints and size the layout
 * from the largest child width and height. They differ in the placement lambda handed to scope.x
 * and in how they treat empty lists. Intrinsic size queries ignore rcRow and forward to the static
 * helpers b, e, h and k of a_2, passing this policy, the scope, the children and the given extent.
 */
package ui.compose.window;

import B.V0_2;

import F.K_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import t0.G_2;
import t0.H_2;
import t0.I_2;
import t0.J_2;
import t0.Q_2;

public final class IntrinsicMeasurePolicy implements H_2 {

    /**
     * Selects the measuring branch: 0 takes the Overlay path, every other value takes the Stack
     * path.
     */
    public final int rcRow;

    public static final IntrinsicMeasurePolicy Overlay = new IntrinsicMeasurePolicy(0);

    public static final IntrinsicMeasurePolicy Stack = new IntrinsicMeasurePolicy(1);

    public IntrinsicMeasurePolicy(int rcRow) {
        this.rcRow = rcRow;
    }

    @Override
    public final int maxIntrinsicHeight(t0.o_2 scope, List measurables, int width) {
        // The switch has only a default branch, so every instance takes the same path for
        // intrinsic queries.
        switch (this.rcRow) {
            default:
                return org.bouncycastle.jcajce.provider.symmetric.a_2.b(this, scope, measurables, width);
        }
    }

    @Override
    public final int maxIntrinsicWidth(t0.o_2 scope, List measurables, int height) {
        switch (this.rcRow) {
            default:
                return org.bouncycastle.jcajce.provider.symmetric.a_2.e(this, scope, measurables, height);
        }
    }

    /**
     * Measures each child with the same constraints and reports a size built from the largest
     * child dimensions, then hands the placeables to a placement lambda.
     */
    @Override
    public final I_2 measure_3p2s80s(J_2 scope, List list, long constraints) {
        int height;
        Object widestObj;
        Object tallestObj;
        int width;
        switch (this.rcRow) {
            case 0:
                // Each child is measured exactly once into this list, and the same list goes to
                // K_2, so sizing and placement use the same placeables.
                ArrayList arrayList2 = new ArrayList(list.size());
                int count2 = list.size();
                for (int position = 0; position < count2; position++) {
                    arrayList2.add(((G_2) list.get(position)).c(constraints));
                }
                // The widest and the tallest child decide the size; without children the minimum constraints apply.
                Iterator it = arrayList2.iterator();
                if (it.hasNext()) {
                    Object next = it.next();
                    // Keeps the first child with the largest a_3; ties keep the earlier one, so
                    // widths 40, 60, 60 select the second child.
                    int maxWidth = ((Q_2) next).a_3;
                    while (it.hasNext()) {
                        Object candidate = it.next();
                        int candidateWidth = ((Q_2) candidate).a_3;
                        if (maxWidth < candidateWidth) {
                            next = candidate;
                            maxWidth = candidateWidth;
                        }
                    }
                    widestObj = next;
                } else {
                    widestObj = null;
                }
                Q_2 widest = (Q_2) widestObj;
                // Width and height may come from different children: sizes 40x90 and 60x30 give a
                // 60x90 layout.
                int overlayWidth = widest != null ? widest.a_3 : Q0.a_2.j(constraints);
                Iterator it2 = arrayList2.iterator();
                if (it2.hasNext()) {
                    Object next3 = it2.next();
                    int maxHeight = ((Q_2) next3).b;
                    while (it2.hasNext()) {
                        Object next5 = it2.next();
                        int candidateHeight = ((Q_2) next5).b;
                        if (maxHeight < candidateHeight) {
                            next3 = next5;
                            maxHeight = candidateHeight;
                        }
                    }
                    tallestObj = next3;
                } else {
                    tallestObj = null;
                }
                Q_2 tallest = (Q_2) tallestObj;
                // The placement lambda is K_2 with tag 1, holding all measured children.
                return scope.x(overlayWidth, tallest != null ? tallest.b : Q0.a_2.i(constraints), d2.z_2.a, new K_2(1, arrayList2));
            default:
                // Stack path: zero children yield a 0x0 layout with the empty placement lambda,
                // unlike Overlay, which falls back to the constraints.
                int count = list.size();
                d2.z_2 emptyLines = d2.z_2.a;
                if (count == 0) {
                    return scope.x(0, 0, emptyLines, PlacementLambdas.empty);
                }
                // A single child skips the list allocation and is placed directly through V0_2
                // with tag 3; the layout takes exactly that child's size.
                if (count == 1) {
                    final Q_2 placeable = ((G_2) list.get(0)).c(constraints);
                    return scope.x(placeable.a_3, placeable.b, emptyLines, new V0_2(placeable, 3));
                }
                ArrayList arrayList = new ArrayList(list.size());
                int size2 = list.size();
                for (int childIndex = 0; childIndex < size2; childIndex++) {
                    arrayList.add(((G_2) list.get(childIndex)).c(constraints));
                }
                // lastIndex is used as an inclusive bound; a negative value leaves the size at
                // 0x0.
                int lastIndex = d2.q_2.K(arrayList);
                if (lastIndex < 0) {
                    width = 0;
                    height = 0;
                } else {
                    width = 0;
                    height = 0;
                    int index = 0;
                    // Walks indices 0 through lastIndex, keeping running maxima of width and
                    // height; children 30x50, 70x20 and 40x40 give 70x50.
                    while (true) {
                        Q_2 child = (Q_2) arrayList.get(index);
                        width = Math.max(width, child.a_3);
                        height = Math.max(height, child.b);
                        if (index == lastIndex) {
                            break;
                        }
                        index++;
                    }
                }
                // K_2 with tag 2 places the measured list, unlike the tag 1 used by Overlay.
                return scope.x(width, height, emptyLines, new K_2(2, arrayList));
        }
    }

    @Override
    public final int minIntrinsicHeight(t0.o_2 scope, List measurables, int width) {
        switch (this.rcRow) {
            default:
                return org.bouncycastle.jcajce.provider.symmetric.a_2.h(this, scope, measurables, width);
        }
    }

    @Override
    public final int minIntrinsicWidth(t0.o_2 scope, List measurables, int height) {
        switch (this.rcRow) {
            default:
                return org.bouncycastle.jcajce.provider.symmetric.a_2.k(this, scope, measurables, height);
        }
    }
}
