/*
 * Keeps a set of scan and routing parameters chosen from built-in presets, and converts them to
 * and from a 93-byte block and a comma-separated text form. A preset is picked by the pair
 * scanTypeIndex and routingIndex, either directly or through setAllRoutingIndex, which maps a flat
 * list index 0–47 onto that pair. DefaultSetting then rebuilds both arrays and reassigns most
 * fields from the matching branch. GetData writes every field in a fixed order. SetData reads that
 * layout back, picks the preset again from the two index bytes stored inside unitData, and then
 * overrides the clock, OE and data polarities from the block. GetUnitDataString and SetStringData
 * wrap these two calls with a decimal text encoding.
 */
package com.dalraro.control;

import java.util.ArrayList;
import java.util.List;

/**
 * State sits in plain fields, some of them public, that DefaultSetting, SetData and the setters
 * all write. No method checks that scanTypeIndex and routingIndex form a known pair before
 * DefaultSetting runs; an unknown pair falls through to the final else branch.
 */
public class LedRoutingSetting {

    /**
     * Each DefaultSetting branch sets this to the same number it stores in unitData[0]. GetData
     * has no separate slot for it, so it reaches the byte block only through unitData[0] at offset
     * 2.
     */
    public byte unitWidth = 0;
    /**
     * Written at offset 1 by GetData. SetData reads that byte, but every DefaultSetting branch
     * assigns dataRows, so after SetData the preset's value is the one that remains.
     */
    public byte dataRows;
    /**
     * Package-private position in the flat preset list used by setAllRoutingIndex. Every
     * DefaultSetting branch except the 0/0 branch and the final else assigns it, so it follows the
     * preset that was actually loaded rather than the last argument. It is not part of GetData's
     * output.
     */
    int allRoutingSelectIndex = 0;
    /**
     * Offset 84 in the block. Each preset branch sets it to 0 or 1, so the byte SetData copies in
     * is replaced by the preset.
     */
    private byte have138Code;
    /**
     * Offset 85. Only the scan-type-4 branches for routingIndex 6–31 and the scan-type-8 branches
     * for routingIndex 1–6 reset it to 0. The other branches leave whatever SetData or an earlier
     * preset put there.
     */
    private byte abcdAsOE = 0;
    /**
     * Offset 86. No DefaultSetting branch assigns it, so SetData is its only writer and the value
     * survives every preset change.
     */
    private byte abcdOEValue = 0;
    /**
     * Offset 87. Only the scan-type-4 branches for routingIndex 6–31 set it to 0. Otherwise it
     * keeps its previous value, which starts at the byte default of 0.
     */
    private byte dataDirection;
    /**
     * Offset 91. Every preset branch sets it to 1, and SetData then overwrites it with the block's
     * byte. While rgConnect is set, GetData emits 3 at this offset whatever this field holds.
     */
    private byte ckPolarity = 1;
    /**
     * Offset 90. Every preset branch sets it to 1, so the value SetData reads from the block does
     * not outlast the DefaultSetting call that follows the read.
     */
    private byte abcdPolarity;
    /**
     * Offset 92, the last byte of the block. Only the scan-type-4, routingIndex 28 branch assigns
     * it, setting it to 1. SetData reads it and then resets 0, or anything above 4, to 1.
     */
    private byte ltPolarity = 1;
    /**
     * Every preset branch sets this to 0, and GetData does not emit it, so it has no effect on the
     * byte block.
     */
    private byte rowOrder;

    /**
     * Second key for choosing a DefaultSetting branch. DefaultSetting copies it into unitData[65],
     * which GetData places at offset 67 and SetData reads back from there. The cast to byte keeps
     * only the low eight bits.
     */
    public int routingIndex = 0;
    /**
     * Each preset branch assigns this from its scan type, and an unmatched pair gets 4. GetData
     * does not emit it: offset 0 holds scanTypeIndex instead.
     */
    public byte scanType;
    /**
     * First key for choosing a DefaultSetting branch. It appears twice in GetData's output: at
     * offset 0 from this field and at offset 66 from unitData[64]. Only DefaultSetting refreshes
     * the second copy, so changing this public field without calling DefaultSetting makes the two
     * disagree. SetData picks the preset from offset 66.
     */
    public byte scanTypeIndex = 4;
    private String selectTypeString;
    /**
     * Always 66 bytes, because DefaultSetting allocates a new array of that size and SetData only
     * writes into the existing one. Index 0 holds the unit width and index 1 the number of values
     * the preset lays out from index 2. Indexes 64 and 65 hold scanTypeIndex and routingIndex.
     * After DefaultSetting every other position is 0.
     */
    private byte[] unitData = new byte[66];
    /**
     * Always 16 bytes. For scan types 3, 4, 6, 8 and 16 a preset writes the first n entries, where
     * n is the scan type, and leaves the rest at 0.
     */
    private byte[] abcdData = new byte[16];
    /**
     * Set by SetData when the clock byte reads 3, and cleared by it otherwise; while it is set,
     * GetData writes 3 in place of ckPolarity.
     */
    private boolean rgConnect = false;
    /**
     * Offset 88. Preset branches set it to 0 or 1, and SetData then overwrites it from the block
     * after DefaultSetting has run.
     */
    private byte oePolarity = (byte) 1;
    /**
     * Offset 89. It is handled the same way as oePolarity: the preset sets it first, then SetData
     * applies the block's byte.
     */
    private byte dataPolarity = (byte) 1;
    public byte getScanType() {
        return scanType;
    }

    /**
     * Changes only this field. The next DefaultSetting call, including the ones inside
     * setAllRoutingIndex and SetData, assigns scanType again, and GetData never reads it.
     */
    public void setScanType(byte pType) {
        scanType = pType;
    }

    /**
     * The initial pair 4/0 makes DefaultSetting take the 4/0 branch. A new object therefore has
     * dataRows 16, unitWidth 8, unitData starting 8,4,12,8,4,0, abcdData starting 0,1,2,3,
     * allRoutingSelectIndex 0 and all polarities 1. abcdAsOE, abcdOEValue and dataDirection stay
     * 0, and ltPolarity keeps its initializer value of 1.
     */
    public LedRoutingSetting() {

        scanTypeIndex = 4;

        routingIndex = 0;

        DefaultSetting();

    }

    public void SetReoutingIndex(int pIndex) {
    }
    public byte getOePolarity() {
        return oePolarity;
    }

    /**
     * GetData writes the new value at offset 88. Every DefaultSetting branch assigns oePolarity,
     * so any later preset load replaces what is set here.
     */
    public void setOePolarity(byte pPolarity) {
        oePolarity = pPolarity;
    }

    public byte getDataPolarity() {
        return dataPolarity;
    }

    /**
     * GetData writes the new value at offset 89. Like oePolarity, it is replaced by the next
     * DefaultSetting call.
     */
    public void setDataPolarity(byte pPolarity) {
        dataPolarity = pPolarity;
    }
    /**
     * Loads a preset by its position in the flat list. pIndex is stored first, but the
     * DefaultSetting call at the end assigns allRoutingSelectIndex again in most branches, so
     * getAllRoutingSelectIndex may afterwards return a number other than pIndex.
     */
    public void setAllRoutingIndex(int pIndex) {

        allRoutingSelectIndex = pIndex;

        // 0–3 are special cases, 4–35 become scanTypeIndex 4 with routingIndex pIndex − 4,
        // 36–42 become 8-scan and 43–47 are single presets. A pIndex outside 0–47 leaves both
        // indexes as they were and reloads the current preset.
        switch (pIndex) {
            // pIndex 0 and pIndex 4 both end at the pair 4/0, and the loaded branch stores
            // allRoutingSelectIndex 0.
            case 0:
                scanTypeIndex = 4;
                routingIndex = 0;
                break;
            case 1:
                scanTypeIndex = 4;
                routingIndex = 1;
                break;
            // pIndex 2 and pIndex 47 load the same scan-type-16 preset. Either way that branch
            // stores allRoutingSelectIndex 2.
            case 2:
                scanTypeIndex = 16;
                routingIndex = 0;
                break;
            // pIndex 3 selects routingIndex 4, the same pair that pIndex 8 reaches, and that
            // branch stores allRoutingSelectIndex 3.
            case 3:
                scanTypeIndex = 4;
                routingIndex = 4;
                break;
            // pIndex 9 gives routingIndex 5, whose branch stores 5 + 4 = 9 back, and the same
            // holds up to 35. For 4–8 the branches store other numbers: 4 gives 0, 5 gives 1, 6
            // gives 6, 7 gives 7 and 8 gives 3.
            case 4:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 5:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 6:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 7:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 8:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 9:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 10:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 11:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 12:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 13:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 14:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 15:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 16:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 17:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 18:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 19:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 20:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 21:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 22:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 23:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 24:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 25:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 26:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 27:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 28:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 29:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 30:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 31:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 32:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 33:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 34:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            case 35:
                scanTypeIndex = 4;
                routingIndex = pIndex - 4;
                break;
            // For 36–42 the loaded branch stores routingIndex + 36, which equals pIndex. For
            // example, 39 gives routingIndex 3 and stores 39 back.
            case 36:
                scanTypeIndex = 8;
                routingIndex = 0;
                break;
            case 37:
                scanTypeIndex = 8;
                routingIndex = 1;
                break;
            case 38:
                scanTypeIndex = 8;
                routingIndex = 2;
                break;
            case 39:
                scanTypeIndex = 8;
                routingIndex = 3;
                break;
            case 40:
                scanTypeIndex = 8;
                routingIndex = 4;
                break;
            case 41:
                scanTypeIndex = 8;
                routingIndex = 5;
                break;
            case 42:
                scanTypeIndex = 8;
                routingIndex = 6;
                break;
            // pIndex 43, 44 and 46 load branches that store that same number back in
            // allRoutingSelectIndex.
            case 43:
                scanTypeIndex = 1;
                routingIndex = 0;
                break;
            case 44:
                scanTypeIndex = 3;
                routingIndex = 0;
                break;
            // No DefaultSetting branch tests scanTypeIndex 5, so pIndex 45 lands in the final
            // else. scanTypeIndex stays 5 and is also written to unitData[64].
            // allRoutingSelectIndex keeps the 45 stored at the top of this method, and the other
            // values are the scan-type-4 defaults.
            case 45:
                scanTypeIndex = 5;
                routingIndex = 0;
                break;
            case 46:
                scanTypeIndex = 6;
                routingIndex = 0;
                break;
            case 47:
                scanTypeIndex = 16;
                routingIndex = 0;
                break;
        }

        DefaultSetting();
    }

    /**
     * Returns whichever ran last: setAllRoutingIndex, the setter below, or a DefaultSetting branch
     * that assigns the field.
     */
    public int getAllRoutingSelectIndex() {
        return allRoutingSelectIndex;
    }

    /**
     * Only records the number. Unlike setAllRoutingIndex, it does not change scanTypeIndex or
     * routingIndex and does not reload a preset.
     */
    public void setAllRoutingSelectIndex(int allRoutingSelectIndex) {
        this.allRoutingSelectIndex = allRoutingSelectIndex;
    }


    // Loads the preset module parameters for the current scan type and routing index.
    public void DefaultSetting() {

        // Fresh zero-filled arrays mean any entry a branch does not write is 0. Any data SetData
        // copied into the old arrays before this call is dropped.
        unitData = new byte[66];
        abcdData = new byte[16];

        // The two keys are written before the branch runs, so unitData[64] and [65] record the
        // pair that selected the branch, even a pair that no branch matches. GetData puts them at
        // offsets 66 and 67 for SetData to read back.
        unitData[64] = scanTypeIndex;
        unitData[65] = (byte) routingIndex;

        // For the pair 0/0 this branch changes scanTypeIndex to 4 after unitData[64] already holds
        // 0. GetData then emits 4 at offset 0 and 0 at offset 66, and allRoutingSelectIndex is
        // left as it was.
        if (scanTypeIndex == 0 && routingIndex == 0) {
            scanType = 4;
            dataRows = 16;
            scanTypeIndex = 4;
            have138Code = 1;
            oePolarity = 1;

            dataPolarity = 1;

            ckPolarity = 1;

            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 8;

            // In each branch unitData[0] repeats unitWidth and unitData[1] gives how many values
            // follow from index 2. Here that is 4 values, at indexes 2–5.
            unitData[0] = 8;
            unitData[1] = 4;
            unitData[2] = 12;
            unitData[3] = 8;
            unitData[4] = 4;
            unitData[5] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 0) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = 0;
            have138Code = 1;
            oePolarity = 1;

            dataPolarity = 1;

            ckPolarity = 1;

            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 8;

            unitData[0] = 8;
            unitData[1] = 4;
            unitData[2] = 12;
            unitData[3] = 8;
            unitData[4] = 4;
            unitData[5] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 1) {
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = 1;
            have138Code = 1;
            oePolarity = 1;

            dataPolarity = 1;

            ckPolarity = 1;

            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 8;

            unitData[0] = 8;
            unitData[1] = 2;
            unitData[2] = 4;
            unitData[3] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 2) {
            // allRoutingSelectIndex 6 matches setAllRoutingIndex(6), which maps to routingIndex 2.
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = 6;
            have138Code = 0;
            oePolarity = 1;
            dataPolarity = 1;
            ckPolarity = 1;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 4;
            unitData[2] = 8;
            unitData[3] = 9;
            unitData[4] = 0;
            unitData[5] = 1;
            abcdData[0] = 14;
            abcdData[1] = 13;
            abcdData[2] = 11;
            abcdData[3] = 7;

        } else if (scanTypeIndex == 4 && routingIndex == 3) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = 7;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 32;
            // unitData[1] is 16 here, so the values fill indexes 2–17, the longest list any preset
            // writes.
            unitData[0] = 32;
            unitData[1] = 16;
            unitData[2] = 48;
            unitData[3] = 32;
            unitData[4] = 49;
            unitData[5] = 33;
            unitData[6] = 50;
            unitData[7] = 34;
            unitData[8] = 51;
            unitData[9] = 35;

            unitData[10] = 16;
            unitData[11] = 0;
            unitData[12] = 17;
            unitData[13] = 1;
            unitData[14] = 18;
            unitData[15] = 2;
            unitData[16] = 19;
            unitData[17] = 3;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 4) {
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = 3;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 4;
            unitData[2] = 0;
            unitData[3] = 8;
            unitData[4] = 1;
            unitData[5] = 9;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 5) {
            // From this branch through routingIndex 31, allRoutingSelectIndex is routingIndex + 4,
            // which is the pIndex that setAllRoutingIndex maps to this pair; here 5 stores 9.
            // unitData[1] is 9, so the values fill indexes 2–10.
            scanType = 4;
            dataRows = 12;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 1;
            dataPolarity = 1;
            ckPolarity = 1;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 24;
            unitData[0] = 24;
            unitData[1] = 9;
            unitData[2] = 24;
            unitData[3] = 12;
            unitData[4] = 0;
            unitData[5] = 25;
            unitData[6] = 13;
            unitData[7] = 1;
            unitData[8] = 26;
            unitData[9] = 14;
            unitData[10] = 2;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 6) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 32;
            unitData[0] = 32;
            unitData[1] = 16;
            unitData[2] = 32;
            unitData[3] = 48;
            unitData[4] = 33;
            unitData[5] = 49;
            unitData[6] = 34;
            unitData[7] = 50;
            unitData[8] = 35;
            unitData[9] = 51;

            unitData[10] = 0;
            unitData[11] = 16;
            unitData[12] = 1;
            unitData[13] = 17;
            unitData[14] = 2;
            unitData[15] = 18;
            unitData[16] = 3;
            unitData[17] = 19;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 7) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 8;
            // Indexes 6–17 are set to 0 explicitly. The fresh array already holds 0 there, so
            // these writes do not change the result.
            unitData[0] = 8;
            unitData[1] = 4;
            unitData[2] = 0;
            unitData[3] = 4;
            unitData[4] = 8;
            unitData[5] = 12;
            unitData[6] = 0;
            unitData[7] = 0;
            unitData[8] = 0;
            unitData[9] = 0;
            unitData[10] = 0;
            unitData[11] = 0;
            unitData[12] = 0;
            unitData[13] = 0;
            unitData[14] = 0;
            unitData[15] = 0;
            unitData[16] = 0;
            unitData[17] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 8) {

            scanType = 4;
            dataRows = 8;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            allRoutingSelectIndex = routingIndex + 4;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 8;
            // Only index 2 is written, while unitData[1] is 2, so the second value at index 3 is
            // the 0 left by the fresh array.
            unitData[0] = 8;
            unitData[1] = 2;
            unitData[2] = 0;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        }
        else if (scanTypeIndex == 4 && routingIndex == 9) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 32;
            unitData[0] = 32;
            unitData[1] = 16;
            unitData[2] = 32;
            unitData[3] = 48;
            unitData[4] = 33;
            unitData[5] = 49;
            unitData[6] = 34;
            unitData[7] = 50;
            unitData[8] = 35;
            unitData[9] = 51;

            unitData[10] = 0;
            unitData[11] = 16;
            unitData[12] = 1;
            unitData[13] = 17;
            unitData[14] = 2;
            unitData[15] = 18;
            unitData[16] = 3;
            unitData[17] = 19;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 10) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 32;
            unitData[0] = 32;
            unitData[1] = 16;
            unitData[2] = 3;
            unitData[3] = 19;
            unitData[4] = 2;
            unitData[5] = 18;
            unitData[6] = 1;
            unitData[7] = 17;
            unitData[8] = 0;
            unitData[9] = 16;
            unitData[10] = 35;
            unitData[11] = 51;
            unitData[12] = 34;
            unitData[13] = 50;
            unitData[14] = 33;
            unitData[15] = 49;
            unitData[16] = 32;
            unitData[17] = 48;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 11) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 32;
            unitData[0] = 32;
            unitData[1] = 16;
            unitData[2] = 16;
            unitData[3] = 0;
            unitData[4] = 17;
            unitData[5] = 1;
            unitData[6] = 18;
            unitData[7] = 2;
            unitData[8] = 19;
            unitData[9] = 3;

            unitData[10] = 48;
            unitData[11] = 32;
            unitData[12] = 49;
            unitData[13] = 33;
            unitData[14] = 50;
            unitData[15] = 34;
            unitData[16] = 51;
            unitData[17] = 35;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 12) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 8;
            unitData[2] = 24;
            unitData[3] = 16;
            unitData[4] = 25;
            unitData[5] = 17;
            unitData[6] = 8;
            unitData[7] = 0;
            unitData[8] = 9;
            unitData[9] = 1;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 13) {
            scanType = 4;
            dataRows = 16;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            allRoutingSelectIndex = routingIndex + 4;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 8;
            unitData[2] = 24;
            unitData[3] = 17;
            unitData[4] = 25;
            unitData[5] = 0;
            unitData[6] = 8;
            unitData[7] = 1;
            unitData[8] = 9;
            unitData[9] = 0;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 14) {
            scanType = 4;
            dataRows = 16;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            allRoutingSelectIndex = routingIndex + 4;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 8;
            unitData[2] = 8;
            unitData[3] = 0;
            unitData[4] = 9;
            unitData[5] = 1;

            unitData[6] = 24;
            unitData[7] = 16;
            unitData[8] = 25;
            unitData[9] = 17;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 15) {
            scanType = 4;
            dataRows = 16;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            allRoutingSelectIndex = routingIndex + 4;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 8;
            unitData[2] = 8;
            unitData[3] = 8;
            unitData[4] = 1;
            unitData[5] = 9;

            unitData[6] = 16;
            unitData[7] = 24;
            unitData[8] = 17;
            unitData[9] = 25;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 16) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 8;
            unitData[2] = 24;
            unitData[3] = 25;
            unitData[4] = 16;
            unitData[5] = 17;
            unitData[6] = 8;
            unitData[7] = 9;
            unitData[8] = 0;
            unitData[9] = 1;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 17) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 8;
            unitData[2] = 0;
            unitData[3] = 1;
            unitData[4] = 8;
            unitData[5] = 9;

            unitData[6] = 16;
            unitData[7] = 17;
            unitData[8] = 24;
            unitData[9] = 25;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 18) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 32;
            unitData[0] = 32;
            unitData[1] = 16;
            unitData[2] = 48;
            unitData[3] = 49;
            unitData[4] = 50;
            unitData[5] = 51;

            unitData[6] = 32;
            unitData[7] = 33;
            unitData[8] = 34;
            unitData[9] = 35;

            unitData[10] = 16;
            unitData[11] = 17;
            unitData[12] = 18;
            unitData[13] = 19;

            unitData[14] = 0;
            unitData[15] = 1;
            unitData[16] = 2;
            unitData[17] = 3;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 19) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 32;
            unitData[0] = 32;
            unitData[1] = 16;
            unitData[2] = 0;
            unitData[3] = 1;
            unitData[4] = 2;
            unitData[5] = 3;

            unitData[6] = 16;
            unitData[7] = 17;
            unitData[8] = 18;
            unitData[9] = 19;

            unitData[10] = 32;
            unitData[11] = 33;
            unitData[12] = 34;
            unitData[13] = 35;

            unitData[14] = 48;
            unitData[15] = 49;
            unitData[16] = 50;
            unitData[17] = 51;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 20) {

            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 0;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 8;
            unitData[2] = 24;
            unitData[3] = 25;
            unitData[4] = 16;
            unitData[5] = 17;
            unitData[6] = 8;
            unitData[7] = 9;
            unitData[8] = 0;
            unitData[9] = 1;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 21) {

            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 8;
            unitData[2] = 0;
            unitData[3] = 1;
            unitData[4] = 8;
            unitData[5] = 9;

            unitData[6] = 16;
            unitData[7] = 17;
            unitData[8] = 24;
            unitData[9] = 25;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 22) {
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 2;
            unitData[2] = 0;
            unitData[3] = 4;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
        } else if (scanTypeIndex == 4 && routingIndex == 23) {
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 0;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 2;
            unitData[2] = 4;
            unitData[3] = 0;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
        } else if (scanTypeIndex == 4 && routingIndex == 24) {
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 0;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 2;
            unitData[2] = 0;
            unitData[3] = 4;
            abcdData[0] = 14;
            abcdData[1] = 13;
            abcdData[2] = 11;
            abcdData[3] = 11;
        } else if (scanTypeIndex == 4 && routingIndex == 25) {
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 4;
            unitData[2] = 8;
            unitData[3] = 9;
            unitData[4] = 0;
            unitData[5] = 1;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 26) {
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 4;
            unitData[2] = 0;
            unitData[3] = 1;
            unitData[4] = 8;
            unitData[5] = 9;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;

        } else if (scanTypeIndex == 4 && routingIndex == 27) {
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 0;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 4;
            unitData[2] = 0;
            unitData[3] = 1;
            unitData[4] = 8;
            unitData[5] = 9;

            abcdData[0] = 14;
            abcdData[1] = 13;
            abcdData[2] = 11;
            abcdData[3] = 11;

        } else if (scanTypeIndex == 4 && routingIndex == 28) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 0;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            // The only branch that assigns ltPolarity. Everywhere else it keeps the value from its
            // initializer or from SetData.
            ltPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 4;
            unitData[2] = 12;
            unitData[3] = 8;
            unitData[4] = 4;
            unitData[5] = 0;
            abcdData[0] = 14;
            abcdData[1] = 13;
            abcdData[2] = 11;
            abcdData[3] = 11;

        } else if (scanTypeIndex == 4 && routingIndex == 29) {
            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 0;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 4;
            unitData[2] = 0;
            unitData[3] = 4;
            unitData[4] = 8;
            unitData[5] = 12;

            abcdData[0] = 14;
            abcdData[1] = 13;
            abcdData[2] = 11;
            abcdData[3] = 11;

        } else if (scanTypeIndex == 4 && routingIndex == 30) {

            scanType = 4;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 0;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 4;
            unitData[2] = 8;
            unitData[3] = 12;
            unitData[4] = 0;
            unitData[5] = 4;
            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
        } else if (scanTypeIndex == 4 && routingIndex == 31) {
            scanType = 4;
            dataRows = 8;
            allRoutingSelectIndex = routingIndex + 4;
            have138Code = 0;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            abcdAsOE = 0;
            dataDirection = 0;
            rowOrder = 0;
            unitWidth = 32;
            unitData[0] = 32;
            unitData[1] = 8;
            unitData[2] = 16;
            unitData[3] = 17;
            unitData[4] = 0;
            unitData[5] = 1;

            unitData[6] = 18;
            unitData[7] = 19;
            unitData[8] = 2;
            unitData[9] = 3;

            abcdData[0] = 14;
            abcdData[1] = 13;
            abcdData[2] = 11;
            abcdData[3] = 7;

        } else if (scanTypeIndex == 8 && routingIndex == 0) {
            // Each scan-type-8 preset writes eight abcdData entries, 0 through 7, and stores
            // allRoutingSelectIndex as routingIndex + 36.
            scanType = 8;
            dataRows = 8;
            allRoutingSelectIndex = routingIndex + 36;
            have138Code = 1;

            oePolarity = (byte) 1;
            dataPolarity = (byte) 1;
            ckPolarity = (byte) 1;

            abcdPolarity = (byte) 1;
            rowOrder = (byte) 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 1;
            unitData[2] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
            abcdData[4] = 4;
            abcdData[5] = 5;
            abcdData[6] = 6;
            abcdData[7] = 7;

        } else if (scanTypeIndex == 8 && routingIndex == 1) {
            scanType = 8;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 36;
            have138Code = 1;
            oePolarity = 0;

            dataPolarity = 1;

            ckPolarity = 1;
            abcdAsOE = 0;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 4;
            unitData[2] = 0;
            unitData[3] = 1;
            unitData[4] = 16;
            unitData[5] = 17;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
            abcdData[4] = 4;
            abcdData[5] = 5;
            abcdData[6] = 6;
            abcdData[7] = 7;

        } else if (scanTypeIndex == 8 && routingIndex == 2) {
            scanType = 8;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 36;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 1;
            ckPolarity = 1;
            abcdAsOE = 0;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 16;
            unitData[0] = 16;
            unitData[1] = 4;
            unitData[2] = 16;
            unitData[3] = 17;
            unitData[4] = 0;
            unitData[5] = 1;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
            abcdData[4] = 4;
            abcdData[5] = 5;
            abcdData[6] = 6;
            abcdData[7] = 7;

        } else if (scanTypeIndex == 8 && routingIndex == 3) {
            scanType = 8;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 36;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 1;
            ckPolarity = 1;
            abcdAsOE = 0;

            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 2;
            unitData[2] = 8;
            unitData[3] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
            abcdData[4] = 4;
            abcdData[5] = 5;
            abcdData[6] = 6;
            abcdData[7] = 7;

        } else if (scanTypeIndex == 8 && routingIndex == 4) {
            scanType = 8;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 36;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 1;
            ckPolarity = 1;
            abcdAsOE = 0;

            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 2;
            unitData[2] = 0;
            unitData[3] = 8;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
            abcdData[4] = 4;
            abcdData[5] = 5;
            abcdData[6] = 6;
            abcdData[7] = 7;

        } else if (scanTypeIndex == 8 && routingIndex == 5) {
            scanType = 8;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 36;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 1;
            ckPolarity = 1;
            abcdAsOE = 0;

            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 32;
            unitData[0] = 32;
            unitData[1] = 8;
            unitData[2] = 32;
            unitData[3] = 33;
            unitData[4] = 34;
            unitData[5] = 35;
            unitData[6] = 0;
            unitData[7] = 1;

            unitData[8] = 2;
            unitData[9] = 3;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
            abcdData[4] = 4;
            abcdData[5] = 5;
            abcdData[6] = 6;
            abcdData[7] = 7;

        } else if (scanTypeIndex == 8 && routingIndex == 6) {
            scanType = 8;
            dataRows = 16;
            allRoutingSelectIndex = routingIndex + 36;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 1;
            ckPolarity = 1;
            abcdAsOE = 0;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 32;
            unitData[0] = 32;
            unitData[1] = 8;
            unitData[2] = 0;
            unitData[3] = 1;
            unitData[4] = 2;
            unitData[5] = 3;
            unitData[6] = 32;
            unitData[7] = 33;
            unitData[8] = 34;
            unitData[9] = 35;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
            abcdData[4] = 4;
            abcdData[5] = 5;
            abcdData[6] = 6;
            abcdData[7] = 7;

        } else if (scanTypeIndex == 16 && routingIndex == 0) {
            // All 16 abcdData entries are written, 0 through 15, so none are left from the fresh
            // array.
            scanType = 16;
            dataRows = 16;
            allRoutingSelectIndex = 2;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 1;
            ckPolarity = 1;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 1;
            unitData[2] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;
            abcdData[3] = 3;
            abcdData[4] = 4;
            abcdData[5] = 5;
            abcdData[6] = 6;
            abcdData[7] = 7;

            abcdData[8] = 8;
            abcdData[9] = 9;
            abcdData[10] = 10;
            abcdData[11] = 11;
            abcdData[12] = 12;
            abcdData[13] = 13;
            abcdData[14] = 14;

            abcdData[15] = 15;

        } else if (scanTypeIndex == 1 && routingIndex == 0) {
            // Scan type 1 uses unitWidth 4 with eight values at indexes 2–9. Its three abcdData
            // writes store 0, the same as the fresh array.
            scanType = 1;
            dataRows = 8;
            allRoutingSelectIndex = 43;
            have138Code = 1;
            oePolarity = 0;
            dataPolarity = 0;
            ckPolarity = 1;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 4;
            unitData[0] = 4;
            unitData[1] = 8;
            unitData[2] = 0;
            unitData[3] = 1;
            unitData[4] = 2;
            unitData[5] = 3;
            unitData[6] = 4;
            unitData[7] = 5;
            unitData[8] = 6;
            unitData[9] = 7;

            abcdData[0] = 0;
            abcdData[1] = 0;
            abcdData[2] = 0;

        } else if (scanTypeIndex == 6 && routingIndex == 0) {
            // Writes six abcdData entries for scan type 6. allRoutingSelectIndex 46 matches
            // setAllRoutingIndex(46).
            scanType = 6;
            dataRows = 12;
            have138Code = 1;
            oePolarity = 0;

            dataPolarity = 1;

            ckPolarity = 1;
            allRoutingSelectIndex = 46;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;
            unitData[1] = 2;
            unitData[2] = 6;
            unitData[3] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;

            abcdData[3] = 3;
            abcdData[4] = 4;
            abcdData[5] = 5;

        } else if (scanTypeIndex == 3 && routingIndex == 0) {
            // Writes three abcdData entries for scan type 3. unitData[1] is 4, for the values at
            // indexes 2–5.
            scanType = 3;
            dataRows = 12;
            have138Code = 1;
            oePolarity = 0;

            dataPolarity = 0;

            ckPolarity = 1;
            allRoutingSelectIndex = 44;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 8;

            unitData[0] = 8;
            unitData[1] = 4;
            unitData[2] = 9;
            unitData[3] = 6;
            unitData[4] = 3;
            unitData[5] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;

        } else {
            // Reached for any pair that no branch above matches, such as scanTypeIndex 5 from
            // setAllRoutingIndex(45) or an unknown pair read by SetData. It loads the same values
            // as the 4/0 preset but leaves scanTypeIndex, routingIndex and allRoutingSelectIndex
            // untouched, so they still name the unmatched pair.
            scanType = 4;
            dataRows = 16;
            have138Code = 1;
            oePolarity = 1;
            dataPolarity = 1;
            ckPolarity = 1;
            abcdPolarity = 1;
            rowOrder = 0;
            unitWidth = 8;
            unitData[0] = 8;

            unitData[1] = 4;
            unitData[2] = 12;
            unitData[3] = 8;
            unitData[4] = 4;
            unitData[5] = 0;

            abcdData[0] = 0;
            abcdData[1] = 1;
            abcdData[2] = 2;

            abcdData[3] = 3;
        }
    }

    /**
     * Builds the block in a fixed order: offset 0 scanTypeIndex, 1 dataRows, 2–67 unitData and
     * 68–83 abcdData. Offsets 84–92 then hold have138Code, abcdAsOE, abcdOEValue, dataDirection,
     * oePolarity, dataPolarity, abcdPolarity, the clock byte and ltPolarity. The arrays stay at 66
     * and 16 bytes, so the result is always 93 bytes and SetData can read it at fixed offsets.
     */
    public byte[] GetData() {
        byte pData;
        List<Byte> byteList = new ArrayList<Byte>();
        int i;

        // Offset 0 takes scanTypeIndex, not scanType. SetData reads it into scanType, but the
        // preset it then loads assigns scanType anyway.
        pData = scanTypeIndex;

        byteList.add(pData);

        pData = dataRows;

        byteList.add(pData);

        // unitData[64] and unitData[65] land at offsets 66 and 67, and SetData picks the preset
        // from those two bytes.
        for (i = 0; i < unitData.length; i++) {
            pData = unitData[i];
            byteList.add(pData);
        }
        for (i = 0; i < abcdData.length; i++) {
            pData = abcdData[i];
            byteList.add(pData);
        }

        pData = have138Code;
        byteList.add(pData);

        pData = abcdAsOE;
        byteList.add(pData);

        pData = abcdOEValue;
        byteList.add(pData);

        pData = dataDirection;
        byteList.add(pData);

        pData = oePolarity;
        byteList.add(pData);

        pData = dataPolarity;
        byteList.add(pData);

        pData = abcdPolarity;
        byteList.add(pData);

        // Offset 91 is 3 while rgConnect is set, otherwise ckPolarity. SetData turns a 3 here back
        // into rgConnect.
        if (rgConnect) {
            pData = (byte) 3;
            byteList.add(pData);
        } else {
            pData = ckPolarity;
            byteList.add(pData);
        }

        pData = ltPolarity;
        byteList.add(pData);

        // Unboxes the list into a plain array of the same length, 93 entries.
        byte[] bytes = new byte[byteList.size()];
        for (i = 0; i < byteList.size(); i++) {
            bytes[i] = byteList.get(i);
        }

        return bytes;

    }

    /**
     * Restores a block in GetData's layout. The highest offset read is 92, so the array needs at
     * least 93 bytes. A shorter array throws ArrayIndexOutOfBoundsException after some fields have
     * already been assigned.
     */
    public void SetData(byte[] pData) {
        int startIndex = 0;
        int i;
        // Offsets 0 and 1 go into scanType and dataRows. Every DefaultSetting branch assigns both
        // fields, so after the call below they hold the values of the preset chosen by offsets 66
        // and 67.
        scanType = pData[startIndex];
        startIndex++;
        dataRows = pData[startIndex];
        startIndex++;
        // Offsets 2–83 are copied into the current arrays. DefaultSetting replaces both arrays a
        // few lines later, so these copies do not remain.
        for (i = 0; i < 66; i++) {
            unitData[i] = pData[startIndex];
            startIndex++;
        }
        for (i = 0; i < 16; i++) {
            abcdData[i] = pData[startIndex];
            startIndex++;
        }
        // have138Code is also reassigned by every preset branch. abcdAsOE and dataDirection
        // survive only when the chosen branch does not reset them, and abcdOEValue always
        // survives.
        have138Code = pData[startIndex];
        startIndex++;

        abcdAsOE = pData[startIndex];
        startIndex++;
        abcdOEValue = pData[startIndex];
        startIndex++;

        dataDirection = pData[startIndex];

        startIndex++;
        // i is reused to remember the clock polarity offset (91, after oePolarity, dataPolarity
        // and abcdPolarity) so that value can be applied after DefaultSetting has run.
        i = startIndex + 3;

        // Skips offsets 88 and 89. oePolarity and dataPolarity are read by fixed offset after
        // DefaultSetting, so the preset does not overwrite them.
        startIndex += 2;
        abcdPolarity = pData[startIndex];
        // Skips offset 91, the clock byte already remembered in i, to reach ltPolarity at offset
        // 92.
        startIndex += 2;
        ltPolarity = pData[startIndex];

        // These are unitData[64] and unitData[65] as GetData wrote them, that is, the pair
        // DefaultSetting recorded when the block's preset was loaded.
        scanTypeIndex = pData[66];
        routingIndex = pData[67];
        // Must run after the reads above and before the overrides below. It replaces scanType,
        // dataRows, both arrays, have138Code and abcdPolarity with preset values, and the lines
        // after it restore the clock, OE and data polarities from the block.
        DefaultSetting();

        // A clock byte of 3 sets rgConnect and stays in ckPolarity as 3; any other value clears
        // rgConnect. In both cases GetData emits this byte unchanged at offset 91.
        ckPolarity = pData[i];
        rgConnect = false;
        if (ckPolarity == 3) {
            rgConnect = true;
        }

        // Offsets 88 and 89 are read here, after the preset load, rather than in sequence, so the
        // preset cannot replace them.
        oePolarity = pData[88];
        dataPolarity = pData[89];

        // Keeps values 1–4 and replaces 0 or anything above 4 with 1; for example, 7 becomes 1.
        // The byte is signed, so a negative value passes both tests and is kept.
        if (ltPolarity == 0 || ltPolarity > 4) {
            ltPolarity = 1;
        }

    }

    /**
     * Writes each of GetData's 93 bytes as a signed decimal followed by a comma, so the text ends
     * with a comma. For a new object it starts 4,16,8,4,12,8,4,0, which is scanTypeIndex, dataRows
     * and the first unitData entries.
     */
    public String GetUnitDataString() {
        String tempStr = "";

        byte[] tempdata = GetData();

        for (int i = 0; i < tempdata.length; i++) {
            tempStr += String.valueOf(tempdata[i]) + ",";
        }

        return tempStr;

    }

    /**
     * Parses the GetUnitDataString format back into bytes and passes them to SetData. String.split
     * drops trailing empty strings, so the final comma adds no element.
     */
    public void SetStringData(String pData) {

        try {
            // A null pData throws NullPointerException here, and the catch below discards it as
            // well.
            String[] strArr = pData.split(",");
            byte[] bytes = new byte[strArr.length];
            for (int i = 0; i < strArr.length; i++) {
                // Byte.valueOf accepts only a plain decimal from -128 to 127 with no surrounding
                // spaces. Anything else throws NumberFormatException before SetData runs, so the
                // object is left unchanged.
                bytes[i] = Byte.valueOf(strArr[i]);
            }

            // Any exception is caught and discarded. A list of fewer than 93 numbers parses, but
            // SetData then throws partway after some fields are assigned, leaving the object
            // partly updated with no error reported.
            SetData(bytes);

        } catch (Exception e) {

        }

    }
}
