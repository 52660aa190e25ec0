/*
 * Public-field holder tying a machine id and type to a member.
 */
package cn.garrotro.health.model;

public class MachineInfo {
	public String machineId;
	public String machineType;
	public String memberId;
	public String insertDt;
	
}
