/*
 * Flat record that bundles a reading's value and code with batch, machine and member ids, a
 * recode_time string, a memo, and int values for pill, food, mood and sport. Its fields are public
 * and also wrapped by plain getters and setters, so callers can use either path, and neither adds
 * checks.
 */
package cn.garrotro.health.model;

public class HealthRecordAll {

	public String batch_id;
	/**
	 * The four int fields read as 0 until a setter or a direct assignment gives them a value.
	 */
	public int pill;
	public String memo;
	public int food;
	public String value;
	public int mood;
	public int sport;
	public String code;
	public String recode_time;
	public String machine_id;
	public String member_id;

	public String getBatch_id() {
		return batch_id;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public int getPill() {
		return pill;
	}

	public void setPill(int pill) {
		this.pill = pill;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getFood() {
		return food;
	}

	public void setFood(int food) {
		this.food = food;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getMood() {
		return mood;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public int getSport() {
		return sport;
	}

	public void setSport(int sport) {
		this.sport = sport;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRecode_time() {
		return recode_time;
	}

	public void setRecode_time(String recode_time) {
		this.recode_time = recode_time;
	}

	public String getMachine_id() {
		return machine_id;
	}

	public void setMachine_id(String machine_id) {
		this.machine_id = machine_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

}
