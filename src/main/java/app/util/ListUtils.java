/*
 * Order-keeping de-duplication built on LinkedHashSet, which keeps the first occurrence of each
 * element.
 */
package app.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 列表去重。比较用元素自身的 equals/hashCode。
 */
public class ListUtils {

    /**
     * 去掉重复项，保留每项第一次出现的位置。返回新的 ArrayList。
     */
    public static <T> List<T> removeDuplicates(List<T> list) {
        // Example: [a, b, a] gives [a, b].
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * 返回 incoming 中不在 existing 里的项（incoming 自身的重复也只留一项），供追加到 existing 后面。
     */
    public static <T> List<T> mergeUnique(List<T> existing, List<T> incoming) {
        // Example: existing [a, b] and incoming [b, c, c, d] give [c, d].
        LinkedHashSet<T> result = new LinkedHashSet<>(incoming);
        result.removeAll(existing);
        return new ArrayList<>(result);
    }
}
