/*
 * Wait condition that finds the element by the locator and calls its native click, returning true
 * when neither step throws.
 */
package action.core.customexpectedconditions;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;

public class Click implements ExpectedCondition<Boolean> {

    private WebDriver driver;
    private By by;

    public Click(WebDriver driver, By by) {
        this.driver = driver;
        this.by = by;
    }

    @Override
    public Boolean apply(WebDriver driver) {
        driver.findElement(by).click();
        return true;
    }

}
