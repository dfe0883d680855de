/*
 * Runs a JavaScript snippet on the element found by a locator, as a Selenium ExpectedCondition,
 * passing that element to the script as its first argument.
 */
package action.core.customexpectedconditions;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;

public class ExecuteJavascriptWithBy implements ExpectedCondition<Boolean> {

    private WebDriver driver;
    private String script;
    private By by;

    public ExecuteJavascriptWithBy(WebDriver driver, String script, By by) {
        this.driver = driver;
        this.script = script;
        this.by = by;
    }

    @Override
    public Boolean apply(WebDriver driver) {
        ((JavascriptExecutor) driver).executeScript(script, driver.findElement(by));
        // This is always true when reached, because a missing element makes findElement throw
        // before this line instead of returning false.
        return true;
    }

}
