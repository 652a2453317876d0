package quadevik.indigo;

/**
 * Turns a vehicle's mileage counting on. The command comes as the
 * cmd_name extra that CommandActivity hands on.
 */
public class ActivityMileage extends Mobilization {
}
