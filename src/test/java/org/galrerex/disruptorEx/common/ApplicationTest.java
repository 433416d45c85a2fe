/*
 * Runs the application's main and checks that the output holds the success lines of its two
 * commands, polling up to 100 times at 100 ms, about 10 seconds, until the second command's name
 * appears.
 */
package org.galrerex.disruptorEx.common;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class ApplicationTest {

    @Test
    void mainLogsTheResultsOfItsTwoCommands(CapturedOutput output) throws InterruptedException {
        Application.main(new String[0]);

        // The commands run on an invoker thread after main has returned.
        for (int i = 0; i < 100 && !output.getOut().contains("[aaaaaaaa]"); i++) {
            Thread.sleep(100);
        }
        // The command names and the printed results must match exactly, 121.0 included.
        assertThat(output.getOut())
                .contains("Command [aa] executed successfully with result [12312]")
                .contains("Command [aaaaaaaa] executed successfully with result [121.0]");
    }
}
