package quadevik.indigo;

/**
 * Turns a vehicle's mileage counting off. The command comes as the
 * cmd_name extra that CommandActivity hands on.
 */
public class DeactivateMileage extends Mobilization {
}
