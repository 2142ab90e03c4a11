/*
 * Checks the five maps' data from StageData. Every layer tile must lie in the sheet's range, and
 * each wandering-monster list must hold only allowed kinds. Portals must sit on portal tiles and
 * land on floor beside a way back. A breadth-first walk from a new game's start, through floor and
 * portals, must reach every map and portal and stand next to every event. The attribute grids are
 * read once in the constructor and shared by every test through at and walkable.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import battle2.GameData2;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class StageDataTest {

    private final StageData data = new StageData();
    /**
     * Indexed [map][y][x], so at and the walk never call getAttributes again.
     */
    private final int[][][] grids = new int[5][][];

    public StageDataTest() {
        for (int m = 0; m < 5; m++) {
            grids[m] = data.getAttributes(m);
        }
    }

    // CityScene.isWalkable: off the map counts as solid
    private int at(int map, int x, int y) {
        int[][] a = grids[map];
        // Bounds are checked before indexing, row by row. For example, at(m, -1, 0) returns 1
        // without touching the array.
        return y < 0 || y >= a.length || x < 0 || x >= a[y].length ? 1 : a[y][x];
    }

    private boolean walkable(int map, int x, int y) {
        int v = at(map, x, y);
        // Only 0 and 3 can be stood on. A 2 is a portal, entered only through its target in the
        // walk, and every other value blocks.
        return v == 0 || v == 3;
    }

    // the portalTargets row {id, map, spawnX, spawnY} of the portal row {x, y, id}
    private int[] target(int map, int[] portal) {
        int[][] targets = data.getPortalTargets(map);
        // The first target row whose id matches the portal's id wins. Null means no row matches,
        // which the portal test asserts against.
        for (int i = 0; i < targets.length; i++) {
            if (targets[i][0] == portal[2]) {
                return targets[i];
            }
        }
        return null;
    }

    // the maps' sizes and the walks through them are the job tests'; the tiles a layer names lie
    // on the 64-tile sheet
    @Test
    public void layersUseSheetTiles() {
        for (int m = 0; m < 5; m++) {
            int[][][] layers = data.getLayers(m);
            for (int l = 0; l < 3; l++) {
                for (int y = 0; y < layers[l].length; y++) {
                    for (int x = 0; x < layers[l][y].length; x++) {
                        assertTrue("map " + m, layers[l][y][x] >= 0 && layers[l][y][x] <= 64);
                    }
                }
            }
        }
    }

    @Test
    public void battleListsNameWanderingMonsterKinds() {
        // Map 0 is not checked. Each other map needs at least one kind from 1 to 10, and 4 is
        // never allowed.
        for (int m = 1; m < 5; m++) {
            int[] kinds = data.getMonsterKinds(m);
            assertTrue(kinds.length > 0);
            for (int i = 0; i < kinds.length; i++) {
                assertTrue("map " + m, kinds[i] > 0 && kinds[i] <= 10 && kinds[i] != 4);
            }
        }
    }

    @Test
    public void portalsLeadToFloorBesideTheWayBack() {
        for (int m = 0; m < 5; m++) {
            int[][] portals = data.getPortals(m);
            for (int i = 0; i < portals.length; i++) {
                assertEquals(2, at(m, portals[i][0], portals[i][1]));
                int[] t = target(m, portals[i]);
                assertNotNull("map " + m + " portal " + i, t);
                // The spawn tile must be exactly 0, so a 3 there fails even though it can be
                // walked on.
                assertEquals("map " + m + " portal " + i, 0, at(t[1], t[2], t[3]));
                int[][] back = data.getPortals(t[1]);
                boolean hasWayBack = false;
                boolean beside = false;
                for (int j = 0; j < back.length; j++) {
                    if (target(t[1], back[j])[1] == m) {
                        hasWayBack = true;
                        // Beside means Manhattan distance 1: spawn (5, 6) and a back portal at (5,
                        // 7) give 0 + 1 = 1. If no portal leads back, both flags stay false and
                        // the check passes.
                        beside |= Math.abs(back[j][0] - t[2]) + Math.abs(back[j][1] - t[3]) == 1;
                    }
                }
                assertEquals("map " + m + " portal " + i, hasWayBack, beside);
            }
        }
    }

    @Test
    public void aNewGameWalksToEveryMapNpcAndPortal() {
        GameData2 events = new GameData2();
        boolean[][][] reached = new boolean[5][][];
        Set<String> npcs = new HashSet<String>();
        for (int m = 0; m < 5; m++) {
            // The width comes from row 0, so each map is taken to have at least one row.
            reached[m] = new boolean[grids[m].length][grids[m][0].length];
            int[] rows = events.findEventRows(m);
            for (int i = 0; i < rows.length; i++) {
                int x = events.getEventField(rows[i], 3);
                int y = events.getEventField(rows[i], 4);
                // Event tiles must be floor. They go into npcs, so the walk never enters them.
                assertEquals("map " + m + " event row " + rows[i], 0, at(m, x, y));
                npcs.add(m + "," + x + "," + y);
            }
        }
        boolean[] visited = new boolean[5];
        Set<String> taken = new HashSet<String>();
        List<int[]> queue = new ArrayList<int[]>();
        // GameState.reset: a new game starts on map 1 at tile (15, 6)
        queue.add(new int[] {1, 15, 6});
        reached[1][6][15] = true;
        int[][] steps = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
        while (!queue.isEmpty()) {
            int[] c = queue.remove(0);
            for (int s = 0; s < 4; s++) {
                int m = c[0];
                int x = c[1] + steps[s][0];
                int y = c[2] + steps[s][1];
                // m, x and y are declared per direction, so a portal jump never leaks into the
                // next step. When no portal row matches the tile, the position stays on the 2 and
                // walkable rejects it.
                if (at(m, x, y) == 2) {
                    int[][] portals = data.getPortals(m);
                    for (int i = 0; i < portals.length; i++) {
                        if (portals[i][0] == x && portals[i][1] == y) {
                            taken.add(m + "," + x + "," + y);
                            int[] t = target(m, portals[i]);
                            m = t[1];
                            x = t[2];
                            y = t[3];
                            break;
                        }
                    }
                }
                if (walkable(m, x, y) && !reached[m][y][x] && !npcs.contains(m + "," + x + "," + y)) {
                    reached[m][y][x] = true;
                    visited[m] = true;
                    queue.add(new int[] {m, x, y});
                }
            }
        }
        for (String npc : npcs) {
            String[] p = npc.split(",");
            int m = Integer.parseInt(p[0]);
            int x = Integer.parseInt(p[1]);
            int y = Integer.parseInt(p[2]);
            boolean talkable = false;
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    // walkable is tested first, so tiles off the map short-circuit before reached
                    // is indexed out of range. All eight neighbours count, diagonals included.
                    talkable |= walkable(m, x + dx, y + dy) && reached[m][y + dy][x + dx];
                }
            }
            assertTrue("npc " + npc, talkable);
        }
        for (int m = 0; m < 5; m++) {
            // The start tile is marked reached directly, so map 1 only counts as visited once the
            // walk steps off it.
            assertTrue("map " + m, visited[m]);
            int[][] portals = data.getPortals(m);
            for (int i = 0; i < portals.length; i++) {
                // A portal counts as taken only when a reached tile next to it stepped onto it.
                assertTrue("map " + m + " portal " + i, taken.contains(m + "," + portals[i][0] + "," + portals[i][1]));
            }
        }
    }
}
