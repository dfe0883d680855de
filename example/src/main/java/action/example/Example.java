/*
 * Starts headless Chromium, opens a bundled example page, and then uses ActionPerformer to type
 * args[0], pick a greeting, click, and print the text that appears.
 */
package action.example;

import action.core.ActionPerformer;

import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

public class Example {

    public static void main(String[] args) throws Exception {
        System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
        ChromeOptions options = new ChromeOptions();
        options.setBinary("/usr/bin/chromium");
        // Headless as root; Selenium 4.1 attaches to Chromium 111 or later only with remote-allow-origins.
        options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--remote-allow-origins=*");
        ChromeDriver driver = new ChromeDriver(options);
        try {
            // The page is loaded from the classpath as a resource URL.
            driver.get(Example.class.getResource("/example.html").toString());
            ActionPerformer performer = new ActionPerformer(driver, 10);
            // Each action returns the performer, so the calls chain; args[0] must be supplied or
            // this throws.
            performer.enterText("ID=name", args[0]).selectOption("ID=greeting", "Welcome").click("ID=greet");
            System.out.println(performer.getVisibleElement("ID=line").getText());
        } finally {
            driver.quit();
        }
    }

}
