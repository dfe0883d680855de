/*
 * Wait condition that clicks the element found by the locator by calling its DOM click() in page
 * script, with the element passed as arguments[0]; the driver must implement JavascriptExecutor,
 * and true comes back once the script runs.
 */
package action.core.customexpectedconditions;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;

public class JavascriptClick implements ExpectedCondition<Boolean> {

    private WebDriver driver;
    private By by;

    public JavascriptClick(WebDriver driver, By by) {
        this.driver = driver;
        this.by = by;
    }

    @Override
    public Boolean apply(WebDriver driver) {
        ((JavascriptExecutor) driver).executeScript("arguments[0].click();", driver.findElement(by));
        return true;
    }

}
