/*
 * Finds a byte pattern inside a byte array by comparing the pattern at every candidate start.
 * indexOf returns the first match whose bytes all lie between start and end, both inclusive, or
 * -1. searchBytes calls indexOf repeatedly to collect the start of each match that does not
 * overlap an earlier one.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import java.util.ArrayList;
import java.util.List;

public class BinarySearcher
{
    
    public int indexOf(byte[] data, byte[] pattern)
    {
        return indexOf(data, pattern, 0, data.length - 1);
    }

    
    public int indexOf(byte[] data, byte[] pattern, int start)
    {
        return indexOf(data, pattern, start, data.length - 1);
    }

    
    public int indexOf(byte[] data, byte[] pattern, int start, int end)
    {
        int iResult = -1;
        if (pattern.length == 0) return iResult;
        // An empty pattern, or a range shorter than the pattern, gives -1 at once.
        if ((end - start + 1) < pattern.length) return iResult;
        int lastStart = data.length - pattern.length;
        // Example: data {1,2,3,2,3}, pattern {2,3}, end 1 gives lastStart 1. At i=1 both bytes
        // match, but the last matched index 2 exceeds end, so the result is -1.
        if (end < lastStart) lastStart = end;
        // iterate through all dataArray characters
        for (int i = start; i <= lastStart; i++)
        {
            boolean isNotFound = false;
            int index = i;
            // iterate through all searchArray characters
            for (byte character: pattern)
            {
                if (data[index] != character)
                {
                    isNotFound = true;
                    break;
                }
                iResult = index;
                index++;
            }
            if (isNotFound) continue;
            // the first full match decides the result
            if (end >= iResult && ((iResult - i + 1) >= pattern.length))
            {
                return i;
            }
            // Once a full match extends past end, every later start would extend further still, so
            // the search stops with -1.
            return -1;
        }
        return -1;
    }

    
    public List<Integer> searchBytes(byte[] data, byte[] pattern)
    {
        return searchBytes(data, pattern, 0, data.length - 1);
    }

    
    public List<Integer> searchBytes(byte[] data, byte[] pattern, int start)
    {
        return searchBytes(data, pattern, start, data.length - 1);
    }

    
    public List<Integer> searchBytes(byte[] data, byte[] pattern, int start, int end)
    {
        int patternLength = pattern.length;
        int iIndex = -1;
        List<Integer> indexes = new ArrayList<Integer>();

        for (int i = start; i < end + 1;)
        {
            iIndex = indexOf(data, pattern, i, end);
            if (iIndex >= 0)
            {
                indexes.add(iIndex);
                // Jumping past the hit keeps matches from overlapping: data {1,1,1} with pattern
                // {1,1} gives only [0].
                i = iIndex + patternLength;
            }
            else i++;
        }
        return indexes;
    }
}
