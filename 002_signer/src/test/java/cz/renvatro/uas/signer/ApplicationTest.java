/*
 * Smoke test that starts the full signer application context and checks its liveness endpoint
 * through MockMvc: a GET on /alive must answer 200.
 */
package cz.renvatro.uas.signer;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest
@AutoConfigureMockMvc
class ApplicationTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void aliveAnswers() throws Exception {
        // The body is compared as an exact string, so any change of case or added whitespace in
        // ALIVE fails it.
        mvc.perform(get("/alive")).andExpect(status().isOk()).andExpect(content().string("ALIVE"));
    }
}
