package quadevik.indigo;

/**
 * Sets a vehicle's overspeed alarm; the limit is the speed kept in the standby parameters. The
 * command comes as the cmd_name extra that CommandActivity hands on.
 */
public class OverspeedSetting extends Mobilization {
}
