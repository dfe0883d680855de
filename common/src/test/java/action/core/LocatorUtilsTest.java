/*
 * Checks LocatorUtils.getBy: the strategy before the first equals sign matches in any case, the
 * value after it is kept whole, and a space before the equals sign is rejected.
 */
package action.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.openqa.selenium.By;

public class LocatorUtilsTest {

    @Test
    public void strategyIsCaseBlindAndValueKeepsItsEquals() {
        assertEquals(By.xpath("//a"), LocatorUtils.getBy("xpath=//a"));
        assertEquals(By.className("go"), LocatorUtils.getBy("ClassName=go"));
        // Only the first equals sign splits strategy from value, so ?a=1 stays inside the XPath.
        assertEquals(By.xpath("//a[@href='?a=1']"), LocatorUtils.getBy("XPATH=//a[@href='?a=1']"));
        // The strategy text ID followed by a space is not recognised, so getBy throws.
        assertThrows(IllegalArgumentException.class, () -> LocatorUtils.getBy("ID =go"));
    }
}
