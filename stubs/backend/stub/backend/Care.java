/*
 * Backend stand-in, the care part: hospital escorts (Escort), rehab records and assessments with
 * the uploads (Rehab), and the MMSE and subsidy surveys (Surveys).
 */
package stub.backend;

class Care {
    static void register(Backend b) {
        Escort.register(b);
        Rehab.register(b);
        Surveys.register(b);
    }
}
