package n5;

/**
 * Stand-in for material's RoundedCornerTreatment (the files name it n5.j_2): a corner drawn as a
 * quarter circle of the corner size.
 */
public class j_2 extends q2.e_2 {
    public j_2() {
    }
}
