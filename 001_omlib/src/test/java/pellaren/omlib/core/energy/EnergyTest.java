/*
 * Tests EnergyStore's per-call insert and extract caps and its change callback, and EnergyGroup's
 * even split that hands on what a full member refuses.
 */
package pellaren.omlib.core.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class EnergyTest {

    private int changes;

    @Test
    void storeLimitsInsertAndExtract() {
        // The results below show 100 as capacity, with 30 and 20 as the per-call insert and
        // extract caps.
        EnergyStore store = new EnergyStore(100, 30, 20, () -> changes++);
        assertEquals(30, store.insert(50, true));
        assertEquals(0, store.getAmount());
        assertEquals(30, store.insert(50, false));
        // generate ignores the insert cap: 30 + 65 gives 95.
        store.generate(65);
        assertEquals(95, store.getAmount());
        assertEquals(5, store.insert(50, false));
        assertEquals(0, store.insert(50, false));
        assertEquals(20, store.extract(50, false));
        assertEquals(0, store.extract(-5, false));
        // Four callbacks, one each for the insert of 30, generate, the insert of 5 and the extract
        // of 20; the simulated insert and the calls that moved 0 add none.
        assertEquals(4, changes);

        // An insert cap of 0 refuses all input, yet setAmountUnchecked still sets 7, and extract
        // takes all 7 under its cap of 20.
        EnergyStore sealed = new EnergyStore(100, 0, 20, () -> { });
        assertEquals(0, sealed.insert(10, false));
        sealed.setAmountUnchecked(7);
        assertEquals(7, sealed.extract(50, false));
    }

    @Test
    void groupSplitsEvenlyAndPassesOnWhatAMemberRefuses() {
        EnergyStore a = new EnergyStore(100, 100, 0, () -> { });
        EnergyStore b = new EnergyStore(2, 100, 0, () -> { });
        EnergyStore c = new EnergyStore(100, 100, 0, () -> { });
        EnergyGroup group = new EnergyGroup(List.of(a, b, c));
        // 30 splits into 10 each; b has room for only 2, so its refused 8 goes on to c, giving 18.
        assertEquals(30, group.fill(30, (store, part) -> store.insert(part, false)));
        assertEquals(List.of(10L, 2L, 18L), List.of(a.getAmount(), b.getAmount(), c.getAmount()));
        assertEquals(30, group.getAmount());
        assertEquals(202, group.getCapacity());
    }
}
