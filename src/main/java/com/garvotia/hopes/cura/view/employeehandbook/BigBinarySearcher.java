package com.garvotia.hopes.cura.view.employeehandbook;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte-pattern search for large arrays such as decoded handbook documents. Gives the same
 * result as BinarySearcher.searchBytes (start offsets of non-overlapping matches), but scans the
 * data once (Knuth-Morris-Pratt) instead of restarting the scan at every offset.
 */
public class BigBinarySearcher extends BinarySearcher
{

    /**
     * Returns an empty list for null input or an empty pattern. Example: data {1,1,1}, pattern
     * {1,1} gives [0], as searchBytes does.
     */
    public List<Integer> searchBigBytes(byte[] data, byte[] pattern)
    {
        List<Integer> indexes = new ArrayList<Integer>();
        if (data == null || pattern == null || pattern.length == 0 || data.length < pattern.length) return indexes;

        int[] failure = computeFailure(pattern);
        int j = 0;
        for (int i = 0; i < data.length; i++)
        {
            while (j > 0 && pattern[j] != data[i])
            {
                j = failure[j - 1];
            }
            if (pattern[j] == data[i])
            {
                j++;
            }
            if (j == pattern.length)
            {
                indexes.add(i - pattern.length + 1);
                // Start afresh after a hit, so overlapping matches are not reported.
                j = 0;
            }
        }
        return indexes;
    }

    /**
     * failure[k] is the length of the longest proper prefix of pattern[0..k] that is also its
     * suffix.
     */
    private int[] computeFailure(byte[] pattern)
    {
        int[] failure = new int[pattern.length];
        int j = 0;
        for (int i = 1; i < pattern.length; i++)
        {
            while (j > 0 && pattern[j] != pattern[i])
            {
                j = failure[j - 1];
            }
            if (pattern[j] == pattern[i])
            {
                j++;
            }
            failure[i] = j;
        }
        return failure;
    }
}
