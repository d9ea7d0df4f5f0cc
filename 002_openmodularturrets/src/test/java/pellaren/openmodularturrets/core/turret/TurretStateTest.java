/*
 * Checks that one TurretState, fed three flags per call to updateConcealment, reports DEPLOY,
 * RETRACT, REVEAL or NONE as its concealment changes from call to call.
 */
package pellaren.openmodularturrets.core.turret;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import pellaren.openmodularturrets.core.turret.TurretState.Concealment;

class TurretStateTest {

    @Test
    void concealingTurretsHideWithoutATargetAndShowForOne() {
        // All six calls share this instance, so each expected value depends on the calls before
        // it, and reordering them changes the results.
        TurretState state = new TurretState();
        assertEquals(Concealment.DEPLOY, state.updateConcealment(true, true, true));
        assertEquals(Concealment.RETRACT, state.updateConcealment(true, false, false));
        assertEquals(Concealment.NONE, state.updateConcealment(true, true, false));
        assertEquals(Concealment.NONE, state.updateConcealment(true, false, true));
        assertEquals(Concealment.REVEAL, state.updateConcealment(false, true, false));
        assertEquals(Concealment.NONE, state.updateConcealment(false, false, true));
    }
}
