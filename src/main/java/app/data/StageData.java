/*
 * Serves level data for stages 0 to 4 by reading the fields of a newly built Stage0Data to
 * Stage4Data object, and answers fixed questions about numbered tile types: duration, solidity and
 * animation frame count. The stage lookups are independent; any can be called in any order and
 * each builds fresh data objects. getLayers and getAttributes also keep their result in the layers
 * and grid fields, so the object holds the most recently loaded stage.
 */
package app.data;

import javax.microedition.lcdui.Image;

public class StageData {

    /**
     * The stage id is ignored; every stage uses 8 as its tile size.
     */
    public int getTileSize(int stageId) {
        return 8;
    }

    /**
     * Replaced with a new three-slot array on each getLayers call, so callers that kept an earlier
     * result are not affected by later loads.
     */
    int[][][] layers;
    /**
     * Holds the attribute grid from the last getAttributes call that matched a known stage id.
     */
    int[][] grid;

    Image sprite;

    public int[][][] getLayers(int stageId) {
        // For an id outside 0 to 4 no case matches, so the caller gets a non-null array whose
        // three slots are all null.
        layers = new int[3][][];
        switch (stageId) {
            case 0:
                // Each layer is read from its own new Stage0Data instance, so a stage's data
                // object is built three times per call.
                layers[0] = new Stage0Data().layer0;
                layers[1] = new Stage0Data().layer1;
                layers[2] = new Stage0Data().layer2;
                break;
            case 1:
                layers[0] = new Stage1Data().layer0;
                layers[1] = new Stage1Data().layer1;
                layers[2] = new Stage1Data().layer2;
                break;
            case 2:
                layers[0] = new Stage2Data().layer0;
                layers[1] = new Stage2Data().layer1;
                layers[2] = new Stage2Data().layer2;
                break;
            case 3:
                layers[0] = new Stage3Data().layer0;
                layers[1] = new Stage3Data().layer1;
                layers[2] = new Stage3Data().layer2;
                break;
            case 4:
                layers[0] = new Stage4Data().layer0;
                layers[1] = new Stage4Data().layer1;
                layers[2] = new Stage4Data().layer2;
                break;
        }
        return layers;
    }

    /**
     * Stage 0 has no case, so it returns null just like an unknown id. Callers must handle a null
     * monsterKinds array.
     */
    public int[] getMonsterKinds(int stageId) {
        int[] monsterKinds = null;
        switch (stageId) {
            case 1:
                monsterKinds = new Stage1Data().monsterKinds;
                break;
            case 2:
                monsterKinds = new Stage2Data().monsterKinds;
                break;
            case 3:
                monsterKinds = new Stage3Data().monsterKinds;
                break;
            case 4:
                monsterKinds = new Stage4Data().monsterKinds;
                break;
        }
        return monsterKinds;
    }

    public int[][] getPortals(int stageId) {
        // Stays null when the id is outside 0 to 4, and the caller then receives null.
        int[][] portals = null;

        switch (stageId) {
            case 0:
                portals = new Stage0Data().portals;
                break;
            case 1:
                portals = new Stage1Data().portals;
                break;
            case 2:
                portals = new Stage2Data().portals;
                break;
            case 3:
                portals = new Stage3Data().portals;
                break;
            case 4:
                portals = new Stage4Data().portals;
                break;
        }

        if (portals == null) {
            return null;
        }
        return portals;
    }

    public int[][] getPortalTargets(int stageId) {
        // Like getPortals, an id outside 0 to 4 leaves this null, and null is returned.
        int[][] portalTargets = null;

        switch (stageId) {
            case 0:
                portalTargets = new Stage0Data().portalTargets;
                break;
            case 1:
                portalTargets = new Stage1Data().portalTargets;
                break;
            case 2:
                portalTargets = new Stage2Data().portalTargets;
                break;
            case 3:
                portalTargets = new Stage3Data().portalTargets;
                break;
            case 4:
                portalTargets = new Stage4Data().portalTargets;
                break;
        }

        if (portalTargets == null) {
            return null;
        }
        return portalTargets;

    }

    /**
     * An id outside 0 to 4 leaves grid unchanged, so the result is the grid from the previous
     * successful call, or null if there was none. For example, loading stage 2 and then asking for
     * stage 7 returns stage 2's attributes again.
     */
    public int[][] getAttributes(int stageId) {
        switch (stageId) {
            case 0:
                grid = new Stage0Data().attributes;
                break;
            case 1:
                grid = new Stage1Data().attributes;
                break;
            case 2:
                grid = new Stage2Data().attributes;
                break;
            case 3:
                grid = new Stage3Data().attributes;
                break;
            case 4:
                grid = new Stage4Data().attributes;
                break;
        }
        return grid;
    }

    /**
     * Static, so it needs no instance. Types 11, 14, 17 and 19 give 20; types 12, 15, 18 and 21
     * give 30; every other type, including unknown ones, gives 1. For example, getDuration(15)
     * returns 30 and getDuration(3) returns 1.
     */
    public static int getDuration(int type) {
        switch (type) {
            case 11:
                return 20;
            case 12:
                return 30;
            case 14:
                return 20;
            case 15:
                return 30;
            case 17:
                return 20;
            case 18:
                return 30;
            case 19:
                return 20;
            case 21:
                return 30;

            default:
                return 1;
        }
    }

    public Image getImage(int type) {
        // the per-type sheet index is computed but never used; the shared sprite is returned
        int sheetIndex;
        switch (type) {
            case 0:
                sheetIndex = 0;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                sheetIndex = 2;
                break;
            case 6:
                sheetIndex = 4;
                break;
            case 7:
            case 8:
                sheetIndex = 1;
                break;
            case 9:
                sheetIndex = 3;
                break;
            case 10:
            case 11:
            case 12:
                sheetIndex = 1;
                break;
            case 13:
                sheetIndex = 4;
                break;
            case 14:
                sheetIndex = 3;
                break;
            case 15:
                sheetIndex = 1;
                break;
            case 16:
            case 17:
                sheetIndex = 4;
                break;
            case 18:
            case 19:
                sheetIndex = 3;
                break;
            case 20:
                sheetIndex = 4;
                break;
            case 21:
                sheetIndex = 1;
                break;
        }
        return sprite;
    }

    /**
     * Tile types 6 through 21 inclusive are solid. Types 0 to 5, negative values and anything
     * above 21 fall through and return false.
     */
    public boolean isSolid(int tile) {

        switch (tile) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                return true;

        }
        return false;
    }

    /**
     * Types 6, 13, 16, 17 and 20 have 2 frames, types 9, 14, 18 and 19 have 3, and all others have
     * 1. For example, getFrameCount(14) returns 3.
     */
    public int getFrameCount(int id) {
        switch (id) {

            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 1;
            case 5:
                return 1;
            case 6:
                return 2;
            case 7:
                return 1;
            case 8:
                return 1;
            case 9:
                return 3;
            case 10:
                return 1;
            case 11:
                return 1;
            case 12:
                return 1;
            case 13:
                return 2;
            case 14:
                return 3;
            case 15:
                return 1;
            case 16:
                return 2;
            case 17:
                return 2;
            case 18:
                return 3;
            case 19:
                return 3;
            case 20:
                return 2;
            case 21:
                return 1;

        }
        // An id with no case, such as 22 or -1, counts as a single frame, the same as the listed
        // one-frame types.
        return 1;
    }
}
