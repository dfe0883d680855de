/*
 * Wait condition that finds the element by the locator and clicks it through an Actions pointer
 * sequence; apply returns true once the click is performed, and a failed lookup throws instead.
 */
package action.core.customexpectedconditions;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;

public class ActionsClick implements ExpectedCondition<Boolean> {

    private WebDriver driver;
    private By by;

    public ActionsClick(WebDriver driver, By by) {
        this.driver = driver;
        this.by = by;
    }

    @Override
    public Boolean apply(WebDriver driver) {
        new Actions(driver).click(driver.findElement(by)).perform();
        return true;
    }

}
