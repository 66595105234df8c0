/*
 * Checks the Divisions enum: seven divisions of which five are standard, mnemonics with 0 for a
 * custom one, long and three-letter short names, custom names read from Main.contestPrefs and null
 * when unset, case-blind parsing that numbers custom names from zero, and lookup by position.
 */
package score.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import score.Main;

class DivisionsTest {

    @Test
    void namesComeFromTheDivisionOrTheCustomSettings() {
        assertEquals(7, Divisions.getCount());
        assertEquals(5, Divisions.getStandardCount());
        assertTrue(Divisions.SCALE.isStandard());
        assertFalse(Divisions.CUSTOM1.isStandard());
        assertEquals('C', Divisions.SCALE.toMnemonicChar());
        assertEquals(0, Divisions.CUSTOM1.toMnemonicChar());
        assertEquals("Silver", Divisions.SILVER.toLongString());
        assertEquals("Sil", Divisions.SILVER.toShortString());
        assertEquals("F3S", Divisions.F3S.toShortString());

        Main.contestPrefs.setProperty("customDivName0", "Open Class");
        try {
            assertEquals("Open Class", Divisions.CUSTOM1.toLongString());
            assertEquals("Ope", Divisions.CUSTOM1.toShortString());
        } finally {
            // The key is removed in finally because the settings are shared static state and this
            // class keeps no copy of them.
            Main.contestPrefs.remove("customDivName0");
        }
        assertNull(Divisions.CUSTOM2.toLongString());
        assertNull(Divisions.CUSTOM2.toShortString());
    }

    @Test
    void parsingIgnoresCaseAndCountsCustomNamesFromZero() {
        assertEquals(Divisions.SILVER, Divisions.fromString("silver"));
        assertEquals(Divisions.CUSTOM1, Divisions.fromString("Custom0"));
        assertEquals(Divisions.CUSTOM2, Divisions.fromString("CUSTOM1"));
        // Only two custom divisions exist, so custom2 parses to null, while a null name throws and
        // position 7 is out of range.
        assertNull(Divisions.fromString("custom2"));
        assertThrows(NullPointerException.class, () -> Divisions.fromString(null));
        assertEquals(Divisions.F3S, Divisions.fromInt(2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Divisions.fromInt(7));
    }
}
